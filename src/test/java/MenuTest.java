/*
 * Checks the menu items that are not about recording cigarettes: help paging, the About alert, the
 * cost calculator, the stored registration and reset. One registration serves the whole class, and
 * each test starts again from the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Phone {

    @BeforeClass
    public static void register() {
        startRegistered();
    }

    @Before
    public void backHome() {
        home();
    }

    @Test
    public void helpPagesOnWithNext() {
        choose("8.Help");
        assertTrue(text().startsWith("Menu:\n1.Smoke now"));
        press("NEXT");
        assertTrue(text().startsWith("\n4.Statistics:"));
    }

    @Test
    public void aboutShowsTheAboutAlert() {
        choose("9.About");
        Alert about = await(Alert.class);
        assertEquals("About", about.getTitle());
        assertTrue(about.getString().startsWith("www.sample-host.example"));
    }

    @Test
    public void calculatorGivesCostAndLostLifeAndRefusesEmptyOrZeroInput() {
        midlet.smokeStore.registerSmoke();
        choose("4.Statistics");
        choose("5.Calculator");
        press("CALC.");
        assertEquals("Sorry, some fields are empty !!!", alert());
        dismiss();
        // A zero in the second field is refused even when every field is filled.
        fill("5", "0", "10");
        press("CALC.");
        assertEquals("Enter nonzero values !", alert());
        dismiss();
        fill("5", "20", "10");
        press("CALC.");
        String result = text();
        // The figures agree with 20 a day for 10 years of 365 days, giving 73000, at 5 Euro per
        // 20, giving 18250. A week is 7 × 5 = 35, a month 30 × 5 = 150 and a year 365 × 5 = 1825.
        assertTrue(result, result.startsWith("You have smoked roughly : 73000 cigarettes and spent : 18250 Euro"
                + "\nSmoking cigarettes costs you : \nper week : 35 Euro\nper month  : 150 Euro\nper year : 1825 Euro"));
        // 669 hours divided by 24 truncates to 27 days, and over the 10 years 6690 / 24 truncates
        // to 278.
        assertTrue(result, result.contains("as 669 hours per year. This works out to 27 days lost per year."));
        assertTrue(result, result.contains("shortened your life by  278 days!"));
    }

    @Test
    public void myInfoShowsTheRegistration() {
        choose("6.Options");
        choose("3.My info");
        // Every value comes from the registration that startRegistered stored, with its default
        // code 4321.
        assertEquals("\nHello, Ann Lee.\nPhone number : 40700111222\nEmail : ann@mail.example\nSecurity code : 4321"
                + "\nStarting time: [10:00] [01-12-2026]\nBlog page :\nhttp://sample-host.example/blog/40700111222/", text());
    }

    @Test
    public void resetDeletesTheRecords() {
        midlet.smokeStore.registerSmoke();
        choose("6.Options");
        choose("1.Reset");
        assertTrue(alert().contains("this action will delete all collected data"));
        dismiss();
        press("YES");
        assertTrue(alert().startsWith("The base with your records was deleted !"));
        // After reset the day count is 1 and day 1 holds 0 cigarettes. The first day-store record,
        // which the time graph reads as the index of the last entry, is 1, so no interval records
        // follow it.
        midlet.smokeStore.openStores();
        assertEquals(1, midlet.smokeStore.numCount);
        assertEquals(0, midlet.smokeStore.readRecord(midlet.smokeStore.numStore, 1));
        assertEquals(1, midlet.smokeStore.readRecord(midlet.smokeStore.dayStore, 1));
        midlet.smokeStore.closeStores();
    }
}
