package argo;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void startUpReachesTheTitleAndTheFirstKeyOpensTheMenu() throws Exception {
		Phone phone = new Phone();
		phone.waitFor("iScreenState", 0);
		phone.waitFor("bBlockKeyUserControl", true);
		phone.key(Phone.FIRE);
		phone.waitFor("bShowMenu", true);
		assertEquals(1, phone.getInt("iScreenState"));
	}
}
