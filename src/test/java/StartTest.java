/*
 * Follows one phone from an unregistered start, where the REGISTER alert leads to the form, to a
 * registered start, whose splash gives way to the nine-item main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void aNewPhoneIsAskedToRegisterThenARegisteredOneGetsTheMenuAfterTheSplash() {
        start();
        Alert register = await(Alert.class);
        assertEquals("REGISTER:", register.getTitle());
        assertTrue(register.getString().startsWith("Please register your mobile phone number"));
        dismiss();
        assertEquals("REGISTER:", await(Form.class).getTitle());

        startRegistered();
        // startRegistered has already waited for the list, so the list is current.
        List menu = (List) current();
        assertEquals("QSM I", menu.getTitle());
        assertEquals(9, menu.size());
    }
}
