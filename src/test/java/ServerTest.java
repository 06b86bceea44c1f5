/*
 * Drives registration, activation, record sending, invitations and blog posts through the UI. They
 * run against one QsmServer, started for the class and reached as the HTTP proxy. Switching the
 * server off only moves the proxy port, and the @After hook moves it back so that a failing test
 * cannot leave later ones without a server. Tests that need a known number first register it
 * straight with the server, so their posts carry a code the server accepts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that call the server, against its stand-in from stubs/, reached as a proxy. */
public class ServerTest extends Phone {

    @BeforeClass
    public static void startTheServer() throws Exception {
        startServer();
    }

    @After
    public void serverOn() {
        System.setProperty("http.proxyPort", serverPort);
    }

    private static void serverOff() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
    }

    /** Registers the number with the server, as another phone did, and gives its code. */
    private static String registeredBefore(String number) throws Exception {
        // The request leaves from the test JVM and goes through the same proxy settings.
        URL url = new URL(QSM1.REGISTRATION_URL + "?numar=" + number + "&email=ann@mail.example&name=Ann");
        try (InputStream in = url.openStream()) {
            String reply = new String(in.readAllBytes());
            // A new number's reply is its code, and a known number's reply is "known" followed by
            // its code. The last four characters are therefore the code either way: "known4821"
            // gives "4821".
            return reply.substring(reply.length() - 4);
        }
    }

    /** A new start, not registered, at the registration form. */
    private static void startUnregistered() {
        if (midlet != null) {
            midlet.deleteRegisteredStore();
        }
        start();
        // Passes the REGISTER alert that an unregistered start shows, which leads to the form.
        dismiss();
        await(Form.class);
    }

    @Test
    public void registerANewNumberThenActivateIt() {
        startUnregistered();
        press("REGISTER");
        assertEquals("Sorry, some fields are empty !!!", alert());
        dismiss();
        fill("Ann Lee", "40700222333", "ann@mail.example", "0", "Euro", "20");
        press("REGISTER");
        // The fourth field, 0 here, is one of the two values that must be above zero.
        assertEquals("Number of cigarettes in pack and Price per pack must greater than zero !!!", alert());
        dismiss();
        fill("Ann Lee", "40700222333", "ann@mail.example", "5", "Euro", "20");
        press("REGISTER");
        String code = alert();
        assertTrue(code, code.matches("(?s)Your data was recorded on our server .*: \\d{4}\nNow you are ready .*"));
        dismiss();
        press("ACTIVATE");
        assertEquals("Ann Lee, thank you for registering. Welcome to QuitSmokingMobile - Stage I", alert());
        dismiss();
        assertEquals("QSM I", await(List.class).getTitle());

        // Because the registration is now kept, a new start shows the splash instead of asking to
        // register again.
        start();
        await(SplashCanvas.class);
    }

    @Test
    public void registerAKnownNumberAsksForItsCode() throws Exception {
        String code = registeredBefore("40700444555");
        startUnregistered();
        fill("Ann Lee", "40700444555", "ann@mail.example", "5", "Euro", "20");
        press("REGISTER");
        assertTrue(alert().startsWith("Your number was once recorded in our base."));
        dismiss();
        // Picks a code that is sure to differ from the real one.
        fill(code.equals("1111") ? "2222" : "1111");
        press("ACTIVATE");
        assertEquals("Wrong Code !", alert());
        dismiss();
        fill(code);
        press("ACTIVATE");
        assertEquals("Thanks", await(Alert.class).getTitle());
    }

    @Test
    public void registerWithNoServerSaysConnectionError() throws Exception {
        startUnregistered();
        serverOff();
        fill("Ann Lee", "40700666777", "ann@mail.example", "5", "Euro", "20");
        press("REGISTER");
        assertEquals("Connection Error...", alert());
    }

    @Test
    public void sendPostsTheRecordsOnceThereAreTwo() throws Exception {
        startRegistered(registeredBefore("40700111222"));
        newRecords();
        // This single cigarette is refused below, because sending needs two records.
        midlet.smokeStore.registerSmoke();
        choose("5.Send");
        dismiss();
        press("YES");
        assertTrue(alert().startsWith("Sorry, but for building the individual program for you, we will need at least two"));
        midlet.smokeStore.registerSmoke();
        home();
        choose("5.Send");
        dismiss();
        press("YES");
        assertTrue(alert().startsWith("Your collected data was sent to our server."));
        // the second cigarette is 0 minutes after the first, or 1 across a minute's end
        assertTrue(server.kept.toString(), server.kept.toString().matches(
                ".*records of 40700111222: rmsA=-4\\*[01]\\* rmsN=2\\* uprice=5 unumber=20 uvaluta=Euro.*"));
    }

    @Test
    public void inviteFriendsPostsTheGivenAddresses() throws Exception {
        startRegistered(registeredBefore("40700111222"));
        choose("6.Options");
        choose("2.Invite friends");
        press("INVITE");
        assertEquals("The email fields are empty...", alert());
        dismiss();
        fill("", "bob@mail.example", "");
        press("INVITE");
        assertEquals("The invitation was sent !!!", alert());
        // Blank address fields are posted as gol.
        assertTrue(server.kept.contains("invitations of 40700111222: email1=gol email2=bob@mail.example email3=gol"));
    }

    @Test
    public void blogPostsTheSubjectAndTextAndComesBackToTheFormOnError() throws Exception {
        startRegistered(registeredBefore("40700111222"));
        choose("7.Blog");
        press("SEND");
        assertEquals("The subject or text fields are empty...", alert());
        dismiss();
        fill("Day one", "Fewer & later");
        serverOff();
        press("SEND");
        assertEquals("Connection Error...", alert());
        dismiss();
        // After a connection error the blog form comes back with its fields still filled, so the
        // later SEND needs no new input.
        assertEquals("Blog", await(Form.class).getTitle());
        // Called here as well as after the test, so that the second SEND reaches the server.
        serverOn();
        press("SEND");
        assertEquals("You post was recorded. \nYou can see it on:\nhttp://sample-host.example/blog/40700111222/", alert());
        assertTrue(server.kept.contains("blog post of 40700111222: subject=Day one text=Fewer & later"));
    }
}
