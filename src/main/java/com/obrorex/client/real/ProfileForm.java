/*
 * Shows a user profile as an LCDUI form that the user can edit, and saves the changes. Each
 * instance does one job, chosen by mode: a thread running the load form either requests the
 * profile or takes the text handed in, then builds a control for each tagged field and snapshots
 * the result. commandAction compares the current controls with that snapshot; when they differ, it
 * starts a new ProfileForm in save mode on its own thread, which sends the data and then hands
 * control back to the canvas. parseFields, collectData and the builders in run share one set of
 * numeric field type codes.
 */
package com.obrorex.client.real;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class ProfileForm extends Form implements Runnable, CommandListener {
   /**
    * Passed by commandAction for the save step; run treats every mode other than 1 as saving.
    */
   static final int PROFILE_FORM_SAVE = 0;
   private Command backCommand;
   // 1 loads and shows the profile, any other value saves it
   private int mode;
   /**
    * The collected data, kept while the yes/no question is shown, so that yesCommand saves what
    * was entered before the controls were deleted.
    */
   private String pendingData;
   private Canvas canvas;
   private ChoiceGroup choiceGroup;
   private Display display;
   /**
    * Pairs of entries: an Integer type code followed by its TextField, ChoiceGroup or DateField,
    * in form order; plain text items are not stored here.
    */
   private Vector fieldControls;
   // 1 marks a required text field, indexed like the entries of fieldControls
   private int[] requiredFlags;
   /**
    * Set by collectData; false when a required text field is empty.
    */
   private boolean fieldsValid;
   /**
    * Starts true and becomes false when a required field arrives empty, which withholds
    * backCommand so that the user has to fill it in and press OK.
    */
   private boolean requiredFieldsFilled;
   // true when the profile data was handed in instead of being requested
   private boolean preloaded;
   private boolean noRequiredFields;
   private String initialData;
   private MIDlet midlet;
   private Command noCommand;
   private Command okCommand;
   private Vector parsedFields;
   /**
    * In load mode, the snapshot taken right after the controls are built; in save mode, the data
    * to send.
    */
   private String originalData;
   private TextField textField;
   private Command yesCommand;

   /**
    * Shows the form at once with a waiting message; the caller runs it on a thread, and run then
    * does the loading or saving.
    */
   ProfileForm(Canvas canvas, MIDlet midlet, String initialData, int mode, String data) {
      super("Dein Profil");
      this.mode = mode;
      this.canvas = canvas;
      this.initialData = initialData;
      this.midlet = midlet;
      this.display = Display.getDisplay(midlet);
      if(mode == 1) {
         this.requiredFieldsFilled = true;
         this.fieldControls = new Vector();
         this.append("Daten werden geladen...");
      } else {
         this.append("Daten werden gespeichert...");
         this.originalData = data;
      }

      this.display.setCurrent(this);
   }

   /**
    * Reads consecutive tagged entries into a flat Vector of pairs, each pair an Integer type and
    * the text that ServerConnector.extractContent returns for the closing tag: te becomes 0, tf 1,
    * ml 2, ex 3, da 4. Parsing stops at an unknown tag or when no closing tag is left, so empty
    * input gives an empty Vector.
    */
   static Vector parseFields(String data) {
      Vector fields = new Vector();

      while(data.length() > 0) {
         if(data.startsWith("<te>")) {
            fields.addElement(new Integer(0));
            fields.addElement(ServerConnector.extractContent(data, "</te>"));
            data = data.substring(data.indexOf("</te>") + "</te>".length());
         } else if(data.startsWith("<tf>")) {
            fields.addElement(new Integer(1));
            fields.addElement(ServerConnector.extractContent(data, "</tf>"));
            data = data.substring(data.indexOf("</tf>") + "</tf>".length());
         } else if(data.startsWith("<ex>")) {
            fields.addElement(new Integer(3));
            fields.addElement(ServerConnector.extractContent(data, "</ex>"));
            data = data.substring(data.indexOf("</ex>") + "</ex>".length());
         } else if(data.startsWith("<ml>")) {
            fields.addElement(new Integer(2));
            fields.addElement(ServerConnector.extractContent(data, "</ml>"));
            data = data.substring(data.indexOf("</ml>") + "</ml>".length());
         } else if(data.startsWith("<da>")) {
            fields.addElement(new Integer(4));
            fields.addElement(ServerConnector.extractContent(data, "</da>"));
            data = data.substring(data.indexOf("</da>") + "</da>".length());
         } else {
            if(!data.startsWith("<ia>")) {
               break;
            }

            fields.addElement(ServerConnector.extractContent(data, "</ia>"));
            data = data.substring(data.indexOf("</ia>") + "</ia>".length());
         }

         if(data.indexOf("</") < 0) {
            break;
         }
      }

      return fields;
   }

   /**
    * Goes back the way the form was opened: a profile that was handed in is closed through the
    * game canvas, and a requested one just shows the canvas again.
    */
   private void returnToCanvas() {
      if(this.preloaded) {
         ((GameCanvas2)this.canvas).onProfileClosed();
      } else {
         this.display.setCurrent(this.canvas);
      }

   }

   /**
    * Serializes the controls into the same tag format that parseFields reads, after an <i> entry
    * with the user id, and checks required fields along the way. The result is compared with
    * originalData to detect changes.
    */
   private String collectData() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<i>" + ServerConnector.getUserId() + "</i>");
      this.fieldsValid = true;

      // Steps over type/control pairs, so typeIndex / 2 is the control's position, which is the
      // index requiredFlags uses.
      for(int typeIndex = 0; typeIndex < this.fieldControls.size(); typeIndex += 2) {
         int controlIndex = typeIndex + 1;
         int type = ((Integer)this.fieldControls.elementAt(typeIndex)).intValue();
         if(type == 1) {
            // A field labelled Name that holds Max is written as <tf>Name;Max</tf>.
            buffer.append("<tf>" + ((TextField)this.fieldControls.elementAt(controlIndex)).getLabel() + ";" + ((TextField)this.fieldControls.elementAt(controlIndex)).getString() + "</tf>");
            String string = ((TextField)this.fieldControls.elementAt(controlIndex)).getString();
            if(string.length() == 0 && this.requiredFlags[typeIndex / 2] == 1) {
               this.fieldsValid = false;
            }
         } else if(type == 3) {
            buffer.append("<ex>" + ((ChoiceGroup)this.fieldControls.elementAt(controlIndex)).getLabel() + ";");
            // Single choices are written as the selected index, not the option text.
            buffer.append(((ChoiceGroup)this.fieldControls.elementAt(controlIndex)).getSelectedIndex() + "</ex>");
         } else if(type == 2) {
            ChoiceGroup choiceGroup = (ChoiceGroup)this.fieldControls.elementAt(controlIndex);
            boolean[] selectedFlags = new boolean[choiceGroup.size()];
            choiceGroup.getSelectedFlags(selectedFlags);
            buffer.append("<ml>" + choiceGroup.getLabel() + ";");

            for(int option = 0; option < selectedFlags.length; ++option) {
               if(selectedFlags[option]) {
                  buffer.append(option + ";");
               }
            }

            // Drops the trailing separator, either after the last index or, when nothing is
            // selected, after the label, so options 0 and 2 give <ml>label;0;2</ml>.
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("</ml>");
         } else if(type == 4) {
            try {
               Calendar calendar = Calendar.getInstance();
               calendar.setTime(((DateField)this.fieldControls.elementAt(controlIndex)).getDate());
               // Calendar MONTH counts from 0, so +1 writes e.g. 0 as 1.
               buffer.append("<da>" + ((DateField)this.fieldControls.elementAt(controlIndex)).getLabel() + ";" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "</da>");
            } catch (Exception e) {
            }
         }
      }

      return buffer.toString();
   }

   public final void commandAction(Command command, Displayable displayable) {
         // Collecting first means every command, yes and no included, is ignored while a required
         // field is empty.
         String data = this.collectData();
         if(this.fieldsValid) {
            Thread thread;
            if(command.equals(this.okCommand)) {
               // Saving happens only when the data changed; an unchanged form just returns.
               if(!this.originalData.equals(data)) {
                  this.originalData = data;
                  // The new instance shows the saving message itself and, with mode
                  // PROFILE_FORM_SAVE, its run sends the data.
                  thread = new Thread(new ProfileForm(this.canvas, this.midlet, this.initialData, PROFILE_FORM_SAVE, this.originalData));
                  thread.start();
               } else {
                  this.returnToCanvas();
               }
            } else if(command.equals(this.backCommand)) {
               this.pendingData = data;
               if(!this.pendingData.equals(this.originalData)) {
                  this.removeCommand(this.backCommand);
                  this.removeCommand(this.okCommand);

                  // Deletes item 0 as many times as there are items, clearing the form so that
                  // only the question remains.
                  for(int count = this.size(), index = 0; index < count; ++index) {
                     this.delete(0);
                  }

                  this.append("\u00c4nderungen speichern?");
                  this.noCommand = new Command("Nein", Command.EXIT, 1);
                  this.yesCommand = new Command("Ja", Command.SCREEN, 2);
                  this.addCommand(this.yesCommand);
                  this.addCommand(this.noCommand);
               } else {
                  this.returnToCanvas();
               }
            } else if(command.equals(this.noCommand)) {
               this.returnToCanvas();
            } else if(command.equals(this.yesCommand)) {
               thread = new Thread(new ProfileForm(this.canvas, this.midlet, this.initialData, PROFILE_FORM_SAVE, this.pendingData));
               thread.start();
            }

         } else {
                        // The form stays open, and only the title tells the user what is missing.
                        this.setTitle("Nicht alle Felder ausgef\u00fcllt");
         }
   }

   public final void run() {
      // The try covers only fetching and parsing. If an exception is thrown there, the canvas is
      // shown again; if that happens before parsedFields is set, it stays null and nothing below
      // is built.
      if(this.mode == 1) {
         try {
            String response;
            if(this.initialData == null) {
               this.preloaded = false;
               response = ServerConnector.sendRequest("<i>" + ServerConnector.getUserId() + "</i>", ServerConnector.getServiceUrl("pr"), true, true);
            } else {
               this.preloaded = true;
               response = this.initialData;
            }

            this.parsedFields = parseFields(response);
            // Removes the loading message added by the constructor.
            this.delete(0);
         } catch (Exception e) {
            this.display.setCurrent(this.canvas);
         }

         // A reply with no recognised tags still gets commands, so the user can leave the form.
         if(this.parsedFields != null && this.parsedFields.size() == 0) {
            this.append("Daten\u00fcbertragungsfehler");
         }

         if(this.parsedFields != null) {
            this.noRequiredFields = true;
            // Sized by the parsed pairs, which is at least the number of controls, because plain
            // text entries add no control.
            this.requiredFlags = new int[this.parsedFields.size() / 2];

            int valueIndex;
            for(int typeIndex = 0; typeIndex < this.parsedFields.size(); typeIndex += 2) {
               valueIndex = typeIndex + 1;
               int type;
               if((type = ((Integer)this.parsedFields.elementAt(typeIndex)).intValue()) == 0) {
                  this.append((String)this.parsedFields.elementAt(valueIndex));
               } else {
                  String[] field;
                  if(type == 1) {
                     // The content is label;value;maxSize;NUM or ANY, with an optional fifth
                     // entry.
                     if((field = ServerConnector.split((String)this.parsedFields.elementAt(valueIndex), ';'))[3].equals("NUM")) {
                        this.textField = new TextField(field[0], field[1], Integer.parseInt(field[2]), TextField.NUMERIC);
                     } else if(field[3].equals("ANY")) {
                        this.textField = new TextField(field[0], field[1], Integer.parseInt(field[2]), TextField.ANY);
                     }

                     // a fifth entry marks the field as required
                     if(field.length == 5) {
                        this.noRequiredFields = false;
                        // Indexed by the control count before this field is added, which matches
                        // typeIndex / 2 in collectData.
                        this.requiredFlags[this.fieldControls.size() / 2] = 1;
                        if(field[1].length() == 0) {
                           this.requiredFieldsFilled = false;
                        }
                     }

                     this.fieldControls.addElement(new Integer(1));
                     this.fieldControls.addElement(this.textField);
                     this.append(this.textField);
                  } else if(type == 3) {
                     // The content is label;options...;selected index, where an empty last entry
                     // selects nothing.
                     field = ServerConnector.split((String)this.parsedFields.elementAt(valueIndex), ';');

                     this.choiceGroup = new ChoiceGroup(field[0], Choice.EXCLUSIVE);

                     int option;
                     // Options are entries 1 up to the second last, and the loop leaves option on
                     // the last entry; Size;S;M;L;2 offers S, M, L and selects L.
                     for(option = 1; option < field.length - 1; ++option) {
                        this.choiceGroup.append(field[option], null);
                     }

                     if(field[option].length() > 0) {
                        this.choiceGroup.setSelectedIndex(Integer.parseInt(field[option]), true);
                     }

                     this.fieldControls.addElement(new Integer(3));
                     this.fieldControls.addElement(this.choiceGroup);
                     this.append(this.choiceGroup);
                  } else if(type == 2) {
                     int option;
                     field = ServerConnector.split((String)this.parsedFields.elementAt(valueIndex), ';');

                     // The last entry holds comma-separated selected indices.
                     this.choiceGroup = new ChoiceGroup(field[0], Choice.MULTIPLE);

                     String[] selected;
                     for(option = 1; option < field.length - 1; ++option) {
                        this.choiceGroup.append(field[option], null);
                     }

                     // Colors;red;blue;green;0,2 selects red and green; empty pieces are skipped.
                     selected = ServerConnector.split(field[option], ',');

                     for(option = 0; option < selected.length; ++option) {
                        if(selected[option].length() > 0) {
                           this.choiceGroup.setSelectedIndex(Integer.parseInt(selected[option]), true);
                        }
                     }

                     this.fieldControls.addElement(new Integer(2));
                     this.fieldControls.addElement(this.choiceGroup);
                     this.append(this.choiceGroup);
                  } else if(type == 4) {
                     field = ServerConnector.split((String)this.parsedFields.elementAt(valueIndex), ';');
                     String year = field[1];

                     if(year.length() > 0) {
                        // A leading minus is removed so that only digits are checked; a non-digit
                        // throws NumberFormatException out of run, and the date field is not
                        // built.
                        if(year.startsWith("-")) {
                           year = year.substring(1, year.length());
                        }

                        // throws if a character is not a digit
                        for(int position = 0; position < year.length(); ++position) {
                           Integer.parseInt(year.substring(position, position + 1));
                        }
                     }

                     DateField dateField = new DateField(field[0], DateField.DATE);
                     Calendar calendar = Calendar.getInstance();
                     // The content is label;year;month;day, the month counted from 1 as collectData
                     // writes it. With fewer than four entries, the current date is shown.
                     if(field.length >= 4) {
                        calendar.set(Calendar.YEAR, Integer.parseInt(field[1]));
                        // A stored month 3 becomes Calendar MONTH 2, matching the +1 that
                        // collectData adds.
                        calendar.set(Calendar.MONTH, Integer.parseInt(field[2]) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(field[3]));
                        dateField.setDate(calendar.getTime());
                     } else {
                        dateField.setDate(calendar.getTime());
                     }

                     this.fieldControls.addElement(new Integer(4));
                     this.fieldControls.addElement(dateField);
                     this.append(dateField);
                  }
               }
            }

            this.backCommand = new Command("Zur\u00fcck", Command.EXIT, 1);
            this.okCommand = new Command("OK", Command.SCREEN, 2);
            // Back is offered only when no required field started out empty.
            if(this.noRequiredFields || this.requiredFieldsFilled) {
               this.addCommand(this.backCommand);
            }

            this.addCommand(this.okCommand);
            this.setCommandListener(this);
            this.display.setCurrent(this);
            // Taken after all controls are set, so an untouched form collects equal data, and
            // pressing OK or back then just returns.
            this.originalData = this.collectData();
         }

      } else {
         try {
            // Sends the collected data to the pr service URL.
            ServerConnector.sendRequest(this.originalData, ServerConnector.getServiceUrl("pr"), false, true);
            // Records whether the profile was handed in, so that returnToCanvas uses the same way
            // back as the form that was edited.
            if(this.initialData == null) {
               this.preloaded = false;
            } else {
               this.preloaded = true;
            }
         } catch (Exception e) {
            // A failed save is shown in an alert, which then gives way to the canvas.
            this.display.setCurrent(new Alert(null, "Daten\u00fcbertragungsfehler", null, AlertType.ERROR), this.canvas);
            // Skips returnToCanvas, because the alert already leads back to the canvas.
            return;
         }

         this.returnToCanvas();
      }
   }
}
