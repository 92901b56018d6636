/*
 * Wraps one MIDP RecordStore so that each record holds a single value of a known type. createRec
 * opens the store, creating it if needed, and must run before any other method. The add methods
 * encode one value with DataOutputStream and append it as a new record, returning its ID. The set
 * methods overwrite an existing record the same way, and the get methods decode it with the
 * matching DataInputStream read. The bytes carry no type tag, so a record must be read with the
 * same type it was written with. Most failures become default results; only the delete methods
 * print them.
 */
package argo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Rec {
    
    /**
     * The store every method works on; it stays null until createRec succeeds, so calls made
     * before then throw NullPointerException instead of reaching the RecordStoreException
     * handlers.
     */
    RecordStore  recordStore;
    
    public Rec() {

    }    
    
    /**
     * Opens the named store, creating it if absent; on failure the error is dropped and
     * recordStore keeps its previous value, which may still be null.
     */
    public void createRec( String strName ) {
        try {
            recordStore = RecordStore.openRecordStore(strName, true);                
        } catch( RecordStoreException e ) {
            
        }
    }
    
    /**
     * Closes the store; a store that is already closed, or any other store error, is ignored and
     * nothing is reported.
     */
    public void closeRec() {
        try {
            this.recordStore.closeRecordStore();                
        } catch( RecordStoreNotOpenException e ) {            
        } catch( RecordStoreException e ) {
        }        
    }
    
    /**
     * Stores the text as modified UTF-8 behind a two-byte length, so "ab" becomes a 4-byte record.
     * Returns the new record ID, or 0 if the store is not open or the add fails; RMS IDs start at
     * 1, so 0 never names a real record.
     */
    public int addRec_String( String strText ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
        
        try {
            // Text longer than 65535 encoded bytes makes writeUTF throw before writing anything;
            // that is dropped, and an empty record is added.
            dataoutputstream.writeUTF(strText);
        } catch (IOException ioexception) {}

        int res = 0;
        
        try {
            // toByteArray returns a fresh copy on each call, so the data and the length come from
            // two equal copies of the buffer.
            res = recordStore.addRecord( byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );    
        } catch (RecordStoreNotOpenException e) {            
        } catch (RecordStoreException e) {            
        }
        
        return res;
    }
    
    /**
     * Writes the int as 4 big-endian bytes, e.g. 258 becomes 00 00 01 02; only getRec_Int reads it
     * back correctly. Returns the new ID, or 0 on failure as in addRec_String.
     */
    public int addRec_Int( int Value ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
        
        try {
            dataoutputstream.writeInt(Value);
        } catch (IOException ioexception) {}

        int res = 0;
        
        try {
            res = recordStore.addRecord( byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );    
        } catch (RecordStoreNotOpenException e) {
            
        } catch (RecordStoreException e) {
            
        }
        
        return res;
    }
    
    /**
     * Stores the char as 2 big-endian bytes, to be read back with getRec_Char.
     */
    public int addRec_Char( char Value ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
        
        try {
            dataoutputstream.writeChar( Value );
        } catch (IOException ioexception) {}

        int res = 0;
        
        try {
            res = recordStore.addRecord( byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );    
        } catch (RecordStoreNotOpenException e) {
            
        } catch (RecordStoreException e) {
            
        }
        
        return res;
    }    
    
    /**
     * Stores a single byte, 1 for true and 0 for false.
     */
    public int addRec_Boolean( boolean Value ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
        
        try {
            dataoutputstream.writeBoolean( Value );
        } catch (IOException ioexception) {}

        int res = 0;
        
        try {
            res = recordStore.addRecord( byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );    
        } catch (RecordStoreNotOpenException e) {
            
        } catch (RecordStoreException e) {
            
        }
        
        return res;
    }    
    
    /**
     * Stores the byte unchanged as a one-byte record.
     */
    public int addRec_Byte( byte Value ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
        
        try {
            dataoutputstream.writeByte( Value );
        } catch (IOException ioexception) {}

        int res = 0;
        
        try {
            res = recordStore.addRecord( byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );    
        } catch (RecordStoreNotOpenException e) {
            
        } catch (RecordStoreException e) {
            
        }
        
        return res;
    }    
    
    /**
     * Writes the array's bytes with no length prefix, so the record is exactly as long as the
     * array and getRec_Bytes returns it unchanged. A null array throws NullPointerException out of
     * the method, because only IOException is caught.
     */
    public int addRec_Bytes( byte[] Value ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);
        
        try {
            dataoutputstream.write( Value, 0, Value.length );
        } catch (IOException ioexception) {}

        int res = 0;
        
        try {
            res = recordStore.addRecord( byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );    
        } catch (RecordStoreNotOpenException e) {
            
        } catch (RecordStoreException e) {
            
        }
        
        return res;
    }    
    
    
    /**
     * Replaces the data of an existing record with the encoded text; the ID stays the same and the
     * new length may differ from the old. A missing ID, a closed store or any other store error
     * leaves the record as it was, with nothing reported.
     */
    public void setRec_String( String strText, int record_id ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);   
        
        try {// запись
            dataoutputstream.writeUTF( strText ); 
        } catch (IOException ioexception) {}

        try {// запись
            recordStore.setRecord( record_id, byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );
        } catch( InvalidRecordIDException e ) {    
        } catch( RecordStoreNotOpenException e ) {
        } catch( RecordStoreException e ) {
        }
    }    
    
    /**
     * This overload writes a 4-byte int rather than text, so the record must be read back with
     * getRec_Int.
     */
    public void setRec_String( int Value, int record_id ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);   
        
        try {// запись
            dataoutputstream.writeInt( Value ); 
        } catch (IOException ioexception) {}

        try {// запись
            recordStore.setRecord( record_id, byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );
        } catch( InvalidRecordIDException e ) {    
        } catch( RecordStoreNotOpenException e ) {
        } catch( RecordStoreException e ) {
        }
    }
    
    /**
     * Overwrites the record with the char's 2 bytes; failures are dropped as in setRec_String.
     */
    public void setRec_Char( char Value, int record_id ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);   
        
        try {// запись
            dataoutputstream.writeChar( Value ); 
        } catch (IOException ioexception) {}

        try {// запись
            recordStore.setRecord( record_id, byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );
        } catch( InvalidRecordIDException e ) {    
        } catch( RecordStoreNotOpenException e ) {
        } catch( RecordStoreException e ) {
        }
    }
    
    /**
     * Overwrites the record with one byte, 1 or 0.
     */
    public void setRec_Boolean( boolean Value, int record_id ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);   
        
        try {// запись
            dataoutputstream.writeBoolean( Value ); 
        } catch (IOException ioexception) {}

        try {// запись
            recordStore.setRecord( record_id, byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );
        } catch( InvalidRecordIDException e ) {    
        } catch( RecordStoreNotOpenException e ) {
        } catch( RecordStoreException e ) {
        }
    }
    
    /**
     * Overwrites the record with the single byte.
     */
    public void setRec_Byte( byte Value, int record_id ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);   
        
        try {// запись
            dataoutputstream.writeByte( Value ); 
        } catch (IOException ioexception) {}

        try {// запись
            recordStore.setRecord( record_id, byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );
        } catch( InvalidRecordIDException e ) {    
        } catch( RecordStoreNotOpenException e ) {
        } catch( RecordStoreException e ) {
        }
    }
    
    /**
     * Overwrites the record with the raw array, with no prefix, so its new length is the array
     * length.
     */
    public void setRec_Bytes( byte[] Value, int record_id ) {
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(byteoutputstream);   
        
        try {// запись
            dataoutputstream.write( Value, 0, Value.length ); 
        } catch (IOException ioexception) {}

        try {// запись
            recordStore.setRecord( record_id, byteoutputstream.toByteArray(), 0, byteoutputstream.toByteArray().length );
        } catch( InvalidRecordIDException e ) {    
        } catch( RecordStoreNotOpenException e ) {
        } catch( RecordStoreException e ) {
        }
    }
    
    /**
     * Returns null when the record cannot be read or its bytes do not hold a complete UTF string.
     */
    public String getRec_String( int record_id ) {
        ByteArrayInputStream bytearrayinputstream = null;
        try {
            bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(record_id));
        } catch (InvalidRecordIDException e) {           
        } catch (RecordStoreNotOpenException e) {           
        } catch (RecordStoreException e) {            
        }
        // The stream is null only when getRecord threw, so every failed lookup ends here.
        if (bytearrayinputstream == null) return null;
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);        
        String res = "";
        
        try {
            // readUTF reads the 2-byte length and then exactly that many bytes, so any bytes after
            // the string are ignored.
            res = datainputstream.readUTF();
        } catch (IOException ioexception) {
            return null;
        }        

        return res;
    }
    
    /**
     * Returns 0 when the record cannot be read or holds fewer than 4 bytes, so a stored 0 and a
     * failed read look the same.
     */
    public int getRec_Int( int record_id ) {
        ByteArrayInputStream bytearrayinputstream = null;
        try {            
            bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(record_id));
        } catch (InvalidRecordIDException e) {           
        } catch (RecordStoreNotOpenException e) {           
        } catch (RecordStoreException e) {            
        }
        if (bytearrayinputstream == null) return 0;
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);        
        int res = 0;
        
        try {
            // Reads only the first 4 bytes; any extra bytes in a longer record are ignored.
            res = datainputstream.readInt();
        } catch (IOException ioexception) {return 0;}        

        return res;
    }
    
    /**
     * Returns (char)0 when the record cannot be read or holds fewer than 2 bytes, so that case
     * cannot be told apart from a stored zero char.
     */
    public char getRec_Char( int record_id ) {
        ByteArrayInputStream bytearrayinputstream = null;
        try {            
            bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(record_id));
        } catch (InvalidRecordIDException e) {           
        } catch (RecordStoreNotOpenException e) {           
        } catch (RecordStoreException e) {            
        }
        if (bytearrayinputstream == null) return (char)0;
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);        
        char res = ' ';
        
        try {
            res = datainputstream.readChar();
        } catch (IOException ioexception) {return (char)0;}        

        return res;
    }    
    
    /**
     * Any non-zero first byte reads as true; an unreadable or empty record gives false, the same
     * result as a stored false.
     */
    public boolean getRec_Boolean( int record_id ) {
        ByteArrayInputStream bytearrayinputstream = null;
        try {            
            bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(record_id));
        } catch (InvalidRecordIDException e) {           
        } catch (RecordStoreNotOpenException e) {           
        } catch (RecordStoreException e) {            
        }
        if (bytearrayinputstream == null) return false;
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);        
        boolean res = false;
        
        try {
            res = datainputstream.readBoolean();
        } catch (IOException ioexception) {return false;}        

        return res;
    }    
    
    /**
     * Returns the record's first byte, or 0 when the record cannot be read or is empty.
     */
    public byte getRec_Byte( int record_id ) {
        ByteArrayInputStream bytearrayinputstream = null;
        try {            
            bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(record_id));
        } catch (InvalidRecordIDException e) {           
        } catch (RecordStoreNotOpenException e) {           
        } catch (RecordStoreException e) {            
        }
        if (bytearrayinputstream == null) return 0;
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);        
        byte res = 0;
        
        try {
            res = datainputstream.readByte();
        } catch (IOException ioexception) {return 0;}        

        return res;
    }     
    
    /**
     * Returns the whole record as a new array, or null when it cannot be read.
     */
    public byte[] getRec_Bytes( int record_id ) {
        ByteArrayInputStream bytearrayinputstream = null;
        try {            
            bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(record_id));
        } catch (InvalidRecordIDException e) {           
        } catch (RecordStoreNotOpenException e) {           
        } catch (RecordStoreException e) {            
        }
        if (bytearrayinputstream == null) return null;
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);        
        byte res[];
        
        try {
            // The result is as long as the record, so the bytes come back as they were stored.
            res = new byte[datainputstream.available()];
            System.out.println("available="+datainputstream.available());
            // For a ByteArrayInputStream, available() is the count of unread bytes, so this single
            // read fills the whole array.
            datainputstream.read( res );
        } catch (IOException ioexception) {return null;}        

        return res;
    }      
    
    
    /**
     * Deleted IDs are not reused by RMS, so later adds get higher IDs than any deleted one.
     */
    public void delRec( int record_id ) {
        try {            
            recordStore.deleteRecord( record_id );
        } catch (InvalidRecordIDException e) {           
            System.out.println("ERROR (delRec) "+e);
        } catch (RecordStoreNotOpenException e) {  
            System.out.println("ERROR (delRec) "+e);
        } catch (RecordStoreException e) {            
            System.out.println("ERROR (delRec) "+e);
        }        
    }            
    
    /**
     * deleteRecordStore is static, so the name alone decides which store goes, not the one held in
     * recordStore. RMS refuses to delete a store that is still open, so closeRec must run first,
     * or the error is only printed.
     */
    public void delRecStore( String storename ) {
        try {            
            recordStore.deleteRecordStore( storename );
        } catch (InvalidRecordIDException e) {           
            System.out.println("ERROR (delRec) "+e);
        } catch (RecordStoreNotOpenException e) {  
            System.out.println("ERROR (delRec) "+e);
        } catch (RecordStoreException e) {            
            System.out.println("ERROR (delRec) "+e);
        }        
    }    
    
    /**
     * Returns the number of records, or 0 if the store is not open. After deletes the IDs have
     * gaps, so this count is not the highest ID.
     */
    public int size() {
        int res = 0;
        try {
            res = recordStore.getNumRecords();
        } catch (RecordStoreNotOpenException e) {}
        return res;
    }          
    
    public void removeAll() {
        RecordEnumeration recordenumeration = null;
        try {
            // With no filter and no comparator every record is listed; keepUpdated false fixes the
            // ID list here, so the deletions below do not change what the loop visits.
            recordenumeration = recordStore.enumerateRecords( null, null, false );
        } catch( RecordStoreNotOpenException e ) {
            return;
        }
        
        while( recordenumeration.hasNextElement() ) {
            try {
                // delRec handles and prints its own store errors; this catch only covers
                // nextRecordId.
                delRec( recordenumeration.nextRecordId() );
            } catch( InvalidRecordIDException e ) {}
        }        
        // Frees the enumeration's resources; it must not be used after this.
        recordenumeration.destroy();
    }
    
}
