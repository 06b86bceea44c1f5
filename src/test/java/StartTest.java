import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void aNewPhoneIsAskedToRegisterThenARegisteredOneGetsTheMenuAfterTheSplash() {
        start();
        assertEquals("REGISTER:", current().getTitle());
        assertEquals(true, alert().startsWith("Please register your mobile phone number"));
        dismiss();
        assertEquals("REGISTER:", await(Form.class).getTitle());

        startRegistered();
        List menu = (List) current();
        assertEquals("QSM I", menu.getTitle());
        assertEquals(9, menu.size());
    }
}
