/*
 * Drives a MIDP application that registers its user with a web service, then logs cigarettes,
 * shows statistics and runs a cost calculator. commandAction is the single dispatcher for every
 * screen. Menu choices that need confirmation store their index in myCommand, and the YES on the
 * confirm canvas runs the matching case. Network and statistics work is handed off by filling the
 * fields of httpTask or statsTask and then calling wakeUp or runAction. Public methods such as
 * handleServerResponse, showStatsResult and showFactScreen take the results and queue an alert
 * through showAlert that names the screen to show next. Registration data is nine UTF records
 * written by saveRegistration and read back in the same order by loadRecords, and each record read
 * or write must happen between openStores and closeStores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * Registers itself as the listener of every screen it builds, so commandAction sees all commands.
 * It tells them apart by object identity and, for the shared backCommand, also by the screen that
 * is current.
 */
public class QSM1 extends MIDlet implements CommandListener {    
    
    /**
     * Store holding the nine registration strings. It is deleted before a new registration, so the
     * records written by saveRegistration get IDs 1 to 9 again.
     */
    public static final String REGISTERED_STORE_NAME = "registered";
    /**
     * Opened and closed together with the registration store. getRecordStatus treats exactly one
     * record in it as a separate state.
     */
    public static final String ACTIVATED_STORE_NAME = "activate";
    public static final int RECORD_BUFFER_SIZE = 50;
    /**
     * Reply value that handleServerResponse checks first for every request type before looking for
     * success.
     */
    public static final String ERROR_CODE = "error";
    /**
     * Reply expected from the activation and confirm requests. A match makes handleServerResponse
     * call saveRegistration.
     */
    public static final String ACTIVATED_CODE = "activat";
    public static final String LINE_BREAK = "\n";
    /**
     * Written after each value when day and count records are packed into one request field, so
     * the values 5 and 7 become "5*7*".
     */
    public static final String RECORD_SEPARATOR = "*";
    /**
     * Reply that the invite, send and blog requests are checked against before a success alert is
     * shown.
     */
    public static final String SENT_CODE = "trimis";
    public static final String TIME_SEPARATOR = ":";    
    /**
     * Number of records saveRegistration writes. startApp goes to the main menu only when
     * getRecordStatus returns exactly this count.
     */
    public static final int REGISTERED_LINES = 9;
    /**
     * Value of myCommand while the current menu choice needs no confirmation. No case of the YES
     * switch matches it, so a YES then does nothing. getRecordStatus also returns it when the
     * activate store holds one record.
     */
    public static final int OK_MENU_DISPLAY = 100;
    /**
     * Minutes compared with minutesSinceLastCig on main-menu choices 0 and 2 to decide whether an
     * informational alert comes before the confirm canvas.
     */
    public static final int AUTOCOLECTED_CIG_MIN_INTERVAL = 300;
    /**
     * These values equal the main-menu indexes of the choices that need a YES (0, 1, 2 and 4),
     * because commandAction copies the selected index straight into myCommand. RESET_COMMAND (5)
     * is set only from the options menu. Main-menu index 5 opens that menu without touching
     * myCommand, so the two never clash.
     */
    public static final int SMOKED_COMMAND = 0;
    public static final int UNDO_DAY_COMMAND = 1;
    public static final int SMOKED_FIRST_COMMAND = 2;
    public static final int SEND_HISTORY_COMMAND = 4;
    public static final int RESET_COMMAND = 5;
    
    /**
     * Obtained in startApp before initialize runs, because initialize makes the banner current
     * through it.
     */
    private Display display;               
    
    // never loaded, so alerts using it show no image
    private Image storeFullImage;
    private Image icon1, icon9, icon2, icon3, icon4, icon5, icon6, icon7, infoIcon, smallLogo;
    private Image menuIcon2, menuIcon3, menuIcon4, phoneIcon, emailIcon, bookIcon, calculatorIcon, moneyIcon, clockIcon;
    
    /**
     * mainMenu is built once in initialize. The statistics and options lists are rebuilt each time
     * they are opened from the main menu.
     */
    private List mainMenu, statisticsMenu, optionsMenu;     
    public SmokeRecordStore smokeStore;
    private BarChart chart;
    /**
     * Started once in initialize. Each use sets its action (and for paged facts its page) and then
     * calls runAction.
     */
    private StatisticsWorker statsTask;
    /**
     * Replaced by showConfirm, showResetConfirm, createStatsScreen and showActivateScreen.
     * Whichever of them ran last decides which canvas commandAction and the alerts show.
     */
    private BlinkingMessageCanvas messageCanvas;    
    public ScrollingBannerCanvas sc;
    public UiLabels uiLabels;    
    public HelpTexts helpTexts;
    
    private Form registerForm, activationForm, inviteForm, blogForm, summaryForm, myInfoForm, calcForm, resultForm;               
    /**
     * One request at a time is described by its url parts, postUrl and requestMethod.
     * handleServerResponse branches on postUrl, so the field must still hold the URL of the
     * request being answered when the reply arrives.
     */
    private HttpRequestThread httpTask;            
    /**
     * Remembers which menu choice built the confirm canvas, so that a later YES knows which action
     * to run.
     */
    private int myCommand;
    /**
     * Shared by the help-tip pages and the statistics fact pages. Each entry point resets it to 0,
     * and NEXT increments it.
     */
    private int pageIndex;
    /**
     * Filled from the register form or from records 1 to 9 by loadRecords. encodedName is userName
     * passed through urlEncode and is the form sent in requests.
     */
    private String phoneNumber, email, encodedName, userName, serverReply, activationCode, registrationDate;
    private String price, packSize, currency, inviteEmail1, inviteEmail2, inviteEmail3, messageText, messageSubject;    
    private String alertTitle, alertText;
    private TextField nameField, phoneField, emailField, codeField, inviteField1, inviteField2, inviteField3;
    private TextField priceField, packSizeField, currencyField, subjectField, textField;            
    private TextField pcig, ppk, years; 
      
    /**
     * Opened by openStores. registeredCounter and storeCounter hold their record counts as of the
     * last open.
     */
    public RecordStore recordStore;
    public RecordStore activateStore = null;    
    private int registeredCounter, storeCounter; 
    
    private Command yesCommand = new Command ("YES", Command.OK, 1);
    private Command showStatsCommand = new Command ("SHOW", Command.OK, 1);
    private Command noCommand = new Command ("NO", Command.CANCEL, 1);
    /**
     * A separate NO object, so the reset confirm returns to the options menu rather than the main
     * menu.
     */
    private Command abortResetCommand = new Command ("NO", Command.CANCEL, 1);
    private Command okCommand = new Command ("OK", Command.OK, 1);
    private Command sendCommand = new Command ("SEND", Command.OK, 1);
    private Command registerCommand = new Command ("REGISTER", Command.OK, 1);
    private Command statisticsOkCommand = new Command ("OK", Command.OK, 1);
    private Command calculateCommand = new Command ("CALC.", Command.OK, 1);
    private Command optionsOkCommand = new Command ("OK", Command.OK, 1);       
    private Command exitCommand = new Command ("EXIT", Command.EXIT, 1);
    /**
     * The three BACK objects route back to the main menu, the statistics menu or the options menu.
     * backCommand alone is further split by which screen is current.
     */
    private Command backCommand = new Command ("BACK", Command.CANCEL, 0);
    private Command backToStatistics = new Command ("BACK", Command.CANCEL, 0);
    private Command backToOptions = new Command ("BACK", Command.CANCEL, 0);
    private Command activateCommand = new Command ("ACTIVATE", Command.OK, 1);
    private Command confirmActivateCommand = new Command ("ACTIVATE", Command.OK, 1);
    private Command inviteCommand = new Command ("INVITE", Command.OK, 1);
    private Command nextStatsCommand = new Command ("NEXT", Command.OK, 1);    
    private Command nextTipCommand = new Command ("NEXT", Command.OK, 1);    
                          
    /**
     * handleServerResponse compares postUrl with these same objects, so request setup must assign
     * the constants themselves.
     */
    public static String REGISTRATION_URL = "http://app.example/script/registeren.php";                  
    public static String ACTIVATION_URL = "http://app.example/script/activate.php";
    public static String INVITE_URL = "http://app.example/script/inviteen.php";
    public static String SEND_URL = "http://app.example/script/send.php";
    public static String CONFIRM_URL = "http://app.example/script/registeruitat.php"; 
    public static String BLOG_URL = "http://app.example/script/sendblog.php";
    
    /**
     * Labels 0 through labelCount are copied into stc, which is why the array has labelCount + 1
     * slots and index 115 is valid.
     */
    private int labelCount = 115;
    /**
     * Number of statistics fact pages. Page numbers are reduced modulo this value.
     */
    private int statsPageCount = 99;
    /**
     * Number of help tips. Tip pages cycle modulo this value.
     */
    private int tipCount = 8;
    private String stc[] = new String[labelCount + 1];   
    public Image confirmImage, statsImage, logo;
    /**
     * Set just before the SHOW request so that the next showFactScreen call shows its text as an
     * alert over the main menu instead of a pageable form. showFactScreen clears it again.
     */
    private boolean statsAlertPending;    
    
    public void destroyApp(boolean forced) { 
    }    
    protected void pauseApp() { }    
    /**
     * display is null only on the first call, so resuming after pauseApp does not rebuild the
     * screens or repeat the registration check.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (display == null) {                                         
            display = Display.getDisplay(this);            
            // Nine records mean a finished registration: the records are loaded and the main menu
            // is shown behind the splash canvas.
            if (getRecordStatus() == REGISTERED_LINES) {                                                         
                initialize(); 
                loadRecords();                  
                new SplashCanvas(display, mainMenu);                               
            } else {
                initialize();
                // Any partial registration is dropped, so the next saveRegistration writes its
                // records into a fresh store starting at ID 1.
                deleteRegisteredStore();                      
                alertTitle = stc[ 41 ];
                alertText = stc[ 69 ];
                showAlert(registerForm, alertTitle, alertText, icon9);                                                    
            }                                                
        }
    }
    
    /**
     * Each block tests for one Command object. Because every Command field is a distinct object,
     * only one block acts per call, apart from the BACK routing that also looks at
     * currentDisplayable. The blocks are not chained with else, so exit falls through the
     * remaining tests without a match.
     */
    public void commandAction(Command command, Displayable currentDisplayable) {             
        if (command == exitCommand) {
            destroyApp(false);
            notifyDestroyed();
        }        
        // Only the main menu's select command reaches this block. myCommand starts as
        // OK_MENU_DISPLAY and is overwritten only by the choices that need a YES.
        if (command == okCommand && currentDisplayable == mainMenu) {             
            myCommand = OK_MENU_DISPLAY;              
            int selectedIndex = mainMenu.getSelectedIndex();
            switch (selectedIndex) {
                case 0:  
                    // Builds messageCanvas with NO and YES, using the menu label minus its first
                    // two characters as the question. The branches below then show it, either
                    // directly or after an alert.
                    showConfirm("[" + stc[ 0 ].substring(2) + "]");   
                    myCommand = selectedIndex;     
                    smokeStore.openStores(); 
                    // The stores are opened only around this one read and closed again before any
                    // screen changes.
                    int currentTimeDiff = smokeStore.minutesSinceLastCig();
                    smokeStore.closeStores();                                        
                    // When 300 or more minutes have passed since the last entry, an informational
                    // alert is shown first and leads to the confirm canvas. Otherwise the canvas
                    // is shown directly.
                    if (currentTimeDiff >= AUTOCOLECTED_CIG_MIN_INTERVAL) {                         
                        alertTitle = stc[ 38 ];
                        alertText = stc[ 15 ];                                           
                        showAlert(messageCanvas, alertTitle, alertText, infoIcon); 
                    } else { 
                        display.setCurrent(messageCanvas);                    
                    }                                           
                break; 
                case 1: 
                    showConfirm("[" + stc[ 1 ].substring(2) + "]"); 
                    display.setCurrent(messageCanvas);
                    myCommand = selectedIndex;
                break;                 
                case 2: 
                    smokeStore.openStores(); 
                    // An alert precedes the confirm canvas when the last entry was under 300
                    // minutes ago, except for a result of -4, which goes straight to the confirm.
                    // minutesSinceLastCig is called twice while the stores are open.
                    if (smokeStore.minutesSinceLastCig() < AUTOCOLECTED_CIG_MIN_INTERVAL && smokeStore.minutesSinceLastCig() != -4) {
                        alertTitle = stc[ 38 ];
                        alertText = stc[ 87 ];    
                        // The confirm canvas must be built before showAlert so the alert can name
                        // it as the next screen.
                        showConfirm("[" + stc[ 2 ].substring(2) + "]"); 
                        showAlert(messageCanvas, alertTitle, alertText, infoIcon);  
                        myCommand = selectedIndex; 
                    } else {                         
                        showConfirm("[" + stc[ 2 ].substring(2) + "]");  
                        display.setCurrent(messageCanvas);
                        myCommand = selectedIndex; 
                    }  
                    smokeStore.closeStores(); 
                break;                        
                // The statistics list is rebuilt here, so its labels and images are the current
                // ones each time it opens.
                case 3:                     
                    display = Display.getDisplay(this);                        
                    createStatisticsMenu();                            
                    display.setCurrent(statisticsMenu);                    
                break;                   
                case 4: 
                    alertTitle = stc[ 84 ];
                    alertText = stc[ 74 ] + userName + ", " + stc[ 55 ];
                    showConfirm("[" + stc[ 4 ].substring(2) + "]");                                       
                    showAlert(messageCanvas, alertTitle, alertText, icon9);
                    myCommand = selectedIndex;                             
                break; 
                case 5:                     
                    display = Display.getDisplay(this);   
                    createOptionsMenu();                 
                    display.setCurrent(optionsMenu);                    
                break;
                case 6:
                    display = Display.getDisplay(this);
                    createMessageForm();                    
                    display.setCurrent(blogForm);                                        
                break;    
                case 7:                     
                    display = Display.getDisplay(this); 
                    // Tips start at page 0. NEXT later advances pageIndex and wraps it with
                    // tipCount.
                    pageIndex = 0;
                    display = Display.getDisplay(this);                                   
                    alertText = HelpTexts.getText(0);
                    Form df = new Form(stc[ 6 ].substring(2));
                    df.append(icon9);
                    df.append(alertText); 
                    df.addCommand(nextTipCommand);
                    df.addCommand(backCommand);                                        
                    df.setCommandListener(this); 
                    display.setCurrent(df);                   
                break;
                case 8:                                         
                    // This alert has no type and never times out. It is shown with no next screen,
                    // so dismissing it returns to the screen that was current before.
                    Alert sa = new Alert(stc[ 7 ].substring(2), stc[ 83 ], smallLogo, null);
                    sa.setTimeout(Alert.FOREVER);
                    display.setCurrent(sa);                    
                break;
                default: break;                                    
            }
        }        
        // Clears the alert strings, then acts on the myCommand stored when the confirm canvas was
        // built.
        if (command == yesCommand) {             
            alertTitle = "";
            alertText = "";            
            switch (myCommand) {
                case SMOKED_COMMAND: 
                    sc.setMessage(stc[ 30 ]);
                    display.setCurrent(sc);
                    // The work is done by statsTask under the named action, while sc is left as
                    // the current screen.
                    statsTask.action = "smoke";
                    statsTask.runAction();                               
                break; 
                case UNDO_DAY_COMMAND: 
                    // The text returned by undoLastCig selects one of three alerts, and every one
                    // of them returns to the main menu.
                    String undo = smokeStore.undoLastCig();
                    alertTitle = stc[ 64 ];
                    if (undo == "done") {
                        alertText = stc[ 23 ];
                        showAlert(mainMenu, alertTitle, alertText, infoIcon); 
                    } else if (undo == "undone") {
                        alertTitle = stc[ 65 ];
                        alertText = stc[ 24 ];
                        showAlert(mainMenu, alertTitle, alertText, infoIcon); 
                    } else {
                        alertText = stc[ 25 ];
                        showAlert(mainMenu, alertTitle, alertText, infoIcon); 
                    } 
                break;                 
                case SMOKED_FIRST_COMMAND: 
                    sc.setMessage(stc[ 30 ]);
                    display.setCurrent(sc);
                    statsTask.action = "smokefirst";
                    statsTask.runAction();
                break;                 
                case SEND_HISTORY_COMMAND:                    
                    display = Display.getDisplay(this);                                 
                    smokeStore.openStores();
                    String dayRecords = "";
                    String countRecords = "";
                    // Record 1 of dayStore is used as the last index to send, so records 2 through
                    // dc are packed into the request. When that value is exactly 2, an alert is
                    // shown and no request is made.
                    int dc = smokeStore.readRecord(smokeStore.dayStore, 1);
                    if (dc == 2) {
                        alertTitle = stc[ 65 ];
                        alertText = stc[ 88 ];
                        showAlert(mainMenu, alertTitle, alertText, infoIcon);
                    } else {
                        // With dc = 4 and the values 3, 5 and 6 in records 2 to 4, dayRecords
                        // becomes "3*5*6*".
                        for (int count = 2; count <= dc; count++) { 
                            dayRecords += smokeStore.readRecord(smokeStore.dayStore, count) + RECORD_SEPARATOR;
                        }
                        int nc = smokeStore.numCount;
                        // numStore records 1 through numCount are packed the same way. numCount is
                        // read only after openStores.
                        for (int count = 1; count <= nc; count++) { 
                            countRecords += smokeStore.readRecord(smokeStore.numStore, count) + RECORD_SEPARATOR;
                        }
                        sc.setMessage(stc[ 39 ]);                                   
                        display.setCurrent(sc);                                  
                        // The POST parts start without "?", unlike the GET requests below. Parts
                        // that are not needed are set to empty strings so that values from the
                        // previous request are not sent again.
                        httpTask.urlPartC = "numar=" + phoneNumber;
                        httpTask.urlPartD = "&email=" + email;
                        httpTask.urlPartE = "&name=" + encodedName;
                        httpTask.urlPartF = "&random=" + activationCode;
                        httpTask.urlPartG = "&rmsA=" + dayRecords;
                        httpTask.urlPartH = "&rmsN=" + countRecords;
                        httpTask.urlPartI = "&uprice=" + price;
                        httpTask.urlPartK = "&unumber=" + packSize;
                        httpTask.urlPartL = "&uvaluta=" + currency;
                        httpTask.urlPartM = "";                 
                        httpTask.postUrl = SEND_URL;
                        httpTask.requestMethod = "POST";                                        
                        httpTask.wakeUp();                                       
                    }
                    // Runs on both paths, so the openStores above is always matched by a close.
                    smokeStore.closeStores();
                break;  
                case RESET_COMMAND: 
                    display = Display.getDisplay(this); 
                    // All smoke data is deleted, and a new SmokeRecordStore object replaces the
                    // old one for every later call.
                    smokeStore.deleteAllStores();                                          
                    smokeStore = new SmokeRecordStore(); 
                    alertTitle = stc[ 64 ];                    
                    alertText = stc[ 26 ];                            
                    showAlert(mainMenu, alertTitle, alertText, icon9);                          
                break;                
                default: break;    
            }            
        }             
        // A nonzero value in record 1 of numStore is required for every statistics choice.
        // Otherwise an alert returns to the statistics menu.
        if (command == statisticsOkCommand) {             
            smokeStore.openStores();
            if (smokeStore.readRecord(smokeStore.numStore, 1) != 0) {
                int selection = statisticsMenu.getSelectedIndex();
                switch (selection) { 
                    case 0:                      
                        alertTitle = stc[ 84 ];                                                  
                        smokeStore.openStores();                                        
                        int nc = smokeStore.numCount; 
                        // Summary lines: the number of days (numCount), the total over all days,
                        // the last day, and the day before it when there are at least two days.
                        String summary = stc[ 27 ] + nc + LINE_BREAK;                    
                        int cc = 0;
                        for (int count = 1; count <= smokeStore.numCount; count++) {                        
                            cc += smokeStore.readRecord(smokeStore.numStore, count);
                        }
                        summary += stc[ 18 ] + cc + LINE_BREAK;
                        int lastCount = smokeStore.readRecord(smokeStore.numStore, nc);
                        summary += stc[ 28 ] + lastCount + LINE_BREAK;
                        // This guard keeps the read at numCount - 1 from asking for record 0 when
                        // only one day exists.
                        if (smokeStore.numCount > 1) {
                            summary += stc[ 19 ] +
                                     smokeStore.readRecord(smokeStore.numStore, smokeStore.numCount - 1) + LINE_BREAK;
                        }                         
                        summary += stc[ 29 ] + LINE_BREAK;
                        summary += "[";
                        String monthPad = ""; 
                        String dayPad = ""; 
                        String hourPad = ""; 
                        String minutePad = "";
                        // timerStore records 6 to 10 are read as year, month, day, hour and
                        // minute. The month is shifted by one, and each part under 10 gets a
                        // leading "0", so hour 7 and minute 5 print as "07:05".
                        int year = smokeStore.readRecord(smokeStore.timerStore, 6);
                        int month = smokeStore.readRecord(smokeStore.timerStore, 7) + 1;
                        if (month < 10) { monthPad = "0"; }
                        int day = smokeStore.readRecord(smokeStore.timerStore, 8);
                        if (day < 10) { dayPad = "0"; }
                        int oclock = smokeStore.readRecord(smokeStore.timerStore, 9);
                        if (oclock < 10) { hourPad = "0"; }
                        int minutes = smokeStore.readRecord(smokeStore.timerStore, 10);
                        if (minutes < 10) { minutePad = "0"; }
                        summary += hourPad + oclock + TIME_SEPARATOR;
                        summary += minutePad + minutes + "] [";                   
                        summary += dayPad + day + "-";                                     
                        summary += monthPad + month + "-";
                        summary += year + "]";                    
                        smokeStore.closeStores(); 
                        // getMoneySpent opens and closes the stores itself, so it is called only
                        // after this closeStores.
                        summary += LINE_BREAK + stc[ 61 ] + getMoneySpent();                    
                        summaryForm = new Form(alertTitle); 
                        summaryForm.append(infoIcon); 
                        summaryForm.append(LINE_BREAK); 
                        summaryForm.append(summary);                    
                        summaryForm.addCommand(backCommand);
                        summaryForm.setCommandListener(this);
                        display.setCurrent(summaryForm);                    
                    break;           
                    case 1:
                        sc.setMessage(stc[ 30 ]);
                        display.setCurrent(sc); 
                        statsTask.action = "desenezgrafik";
                        statsTask.runAction();                        
                    break;
                    case 2:
                        display = Display.getDisplay(this);                    
                        sc.setMessage(stc[ 30 ]);
                        display.setCurrent(sc);
                        statsTask.action = "desenezgrafik2";
                        statsTask.runAction();                    
                    break; 
                    // Starts the paged facts at page 0. With statsAlertPending false,
                    // showFactScreen shows the text as a form that has NEXT.
                    case 3:  
                        sc.setMessage(stc[ 30 ]);
                        pageIndex = 0;
                        statsTask.page = 0;
                        statsTask.action = "scotstatistica";
                        statsTask.runAction();                                       
                    break; 
                    case 4:
                        createCalculatorForm();
                        display = Display.getDisplay(this);                      
                        display.setCurrent(calcForm); 
                    break;
                    default: break;
                }    
            } else {
                alertTitle = stc[ 84 ];
                alertText = stc[ 31 ];
                showAlert(statisticsMenu, alertTitle, alertText, infoIcon);
            }
            smokeStore.closeStores();
        }      
        if (command == optionsOkCommand) { 
            int kr = optionsMenu.getSelectedIndex();    
            switch (kr) {                                  
                case 0:                    
                    alertText = stc[ 74 ] + userName + ", " + stc[ 56 ];
                    // The reset confirm uses abortResetCommand for NO. Setting myCommand to
                    // RESET_COMMAND makes the next YES delete all smoke data.
                    showResetConfirm("[" + stc[ 11 ].substring(2) + "]");                    
                    showAlert(messageCanvas, alertTitle, alertText, infoIcon);
                    myCommand = RESET_COMMAND;                             
                break; 
                case 1:                    
                    display = Display.getDisplay(this); 
                    createInviteForm();                 
                    display.setCurrent(inviteForm);                                           
                break; 
                case 2:
                    alertTitle = stc[ 13 ].substring(2);
                    // The info text joins the user's saved name, phone, email, activation code and
                    // registration date, each preceded by its label.
                    alertText = stc[ 32 ] + userName + "." + LINE_BREAK + stc[ 33 ] + phoneNumber + LINE_BREAK + stc[ 34 ] + 
                            email + LINE_BREAK + stc[ 35 ] + activationCode + LINE_BREAK + stc[ 54 ] + registrationDate +
                            LINE_BREAK + stc[ 21 ] + phoneNumber + stc[ 79 ];                                                
                    myInfoForm = new Form(alertTitle);  
                    myInfoForm.append(infoIcon);
                    myInfoForm.append(LINE_BREAK);
                    myInfoForm.append(alertText);                    
                    myInfoForm.addCommand(backCommand);
                    myInfoForm.setCommandListener(this);
                    display.setCurrent(myInfoForm); 
                break; 
                default: break;
            }    
        }
        if (command == showStatsCommand) {
            // Picks a page from the running total. With 150 cigarettes counted, the page is (150 -
            // 1) % 99 = 50.
            int page = (sumDailyCounts() - 1) % statsPageCount;
            sc.setMessage(stc[ 30 ]);
            display.setCurrent(sc);
            statsTask.page = page;
            statsTask.action = "scotstatistica";
            // Must be set before runAction, so the resulting fact appears as an alert over the
            // main menu instead of the pageable form.
            statsAlertPending = true;
            statsTask.runAction();
        }
        // summaryForm and myInfoForm go back to their own submenus. Any other screen carrying
        // backCommand or noCommand goes back to the main menu.
        if (command == backCommand && currentDisplayable == summaryForm) {                        
            display.setCurrent(statisticsMenu);
        } else if (command == backCommand && currentDisplayable == myInfoForm) {                        
            display.setCurrent(optionsMenu);                        
        } else if (command == noCommand ||
                command == backCommand) {           
            display.setCurrent(mainMenu);
        }  
        if (command == abortResetCommand) {           
            display.setCurrent(optionsMenu);
        } 
        if (command == backToStatistics) {           
            display.setCurrent(statisticsMenu);
        }  
        if (command == backToOptions) {           
            display.setCurrent(optionsMenu);
        }  
        // The fields are copied into the registration strings before validation, so even a
        // rejected attempt updates them. Only the name is URL-encoded.
        if (command == registerCommand) {             
            sc.setMessage(stc[ 36 ]);                                   
            display.setCurrent(sc);               
            phoneNumber = phoneField.getString(); 
            email = emailField.getString(); 
            userName = nameField.getString();                
            encodedName = urlEncode(userName);                
            price = priceField.getString(); 
            packSize = packSizeField.getString();
            currency = currencyField.getString();            
            // Any empty field stops the registration with an alert that returns to the register
            // form.
            if (phoneNumber.length() == 0 || email.length() == 0 ||
                userName.length() == 0 || price.length() == 0 ||
                packSize.length() == 0 || currency.length() == 0) { 
                alertTitle = stc[ 65 ];                    
                alertText = stc[ 37 ];                            
                showAlert(registerForm, alertTitle, alertText, infoIcon);                                  
            } else {
                // invalidPrice checks the price and packSize strings that were just copied from
                // the form.
                if (invalidPrice()) {
                    alertTitle = stc[ 65 ];                    
                    alertText = stc[ 62 ];                            
                    showAlert(registerForm, alertTitle, alertText, infoIcon); 
                } else {
                    // The GET parts start with "?" because they form the query string of the
                    // registration URL.
                    httpTask.urlPartC = "?numar=" + phoneNumber;
                    httpTask.urlPartD = "&email=" + email;
                    httpTask.urlPartE = "&name=" + encodedName;
                    httpTask.urlPartF = "";
                    httpTask.urlPartG = "";
                    httpTask.urlPartH = "";
                    httpTask.urlPartI = "";
                    httpTask.urlPartK = "";
                    httpTask.urlPartL = "";
                    httpTask.urlPartM = "";                    
                    httpTask.requestMethod = "GET";
                    httpTask.postUrl = REGISTRATION_URL;                                         
                    httpTask.wakeUp(); 
                }                
            }
        }
        if (command == activateCommand) {  
            // serverReply was set by showActivateScreen from the trimmed short reply. It becomes
            // the activation code sent with this request.
            activationCode = serverReply; 
            sc.setMessage(stc[ 36 ]);                                   
            display.setCurrent(sc); 
            httpTask.urlPartC = "?numar=" + phoneNumber;
            httpTask.urlPartD = "&email=" + email;
            httpTask.urlPartE = "&name=" + encodedName;
            httpTask.urlPartF = "&random=" + activationCode;
            httpTask.urlPartG = "";
            httpTask.urlPartH = "";
            httpTask.urlPartI = "";
            httpTask.urlPartK = "";
            httpTask.urlPartL = "";
            httpTask.urlPartM = "";                          
            httpTask.postUrl = ACTIVATION_URL;
            httpTask.requestMethod = "GET";                                        
            httpTask.wakeUp();
        }     
        if (command == confirmActivateCommand) {            
           // The typed code is compared with activationCode, which showActivationForm took from
           // characters 5 to 8 of the registration reply. Only a match sends the confirm request;
           // otherwise an alert returns to the activation form.
           String str = codeField.getString();
           if (str.hashCode() == activationCode.hashCode()) {
               sc.setMessage(stc[ 36 ]);                                   
               display.setCurrent(sc);                 
               httpTask.urlPartC = "?numar=" + phoneNumber;
               httpTask.urlPartD = "&email=" + email;
               httpTask.urlPartE = "&name=" + encodedName;
               httpTask.urlPartF = "&random=" + activationCode;
               httpTask.urlPartG = "";
               httpTask.urlPartH = "";
               httpTask.urlPartI = "";
               httpTask.urlPartK = "";
               httpTask.urlPartL = "";
               httpTask.urlPartM = "";                                                            
               httpTask.postUrl = CONFIRM_URL;
               httpTask.requestMethod = "GET";
               httpTask.wakeUp();
           } else {
                alertTitle = stc[ 65 ];                    
                alertText = stc[ 115 ];                            
                showAlert(activationForm, alertTitle, alertText, infoIcon);                         
           }                
        }   
        if (command == inviteCommand) {             
            // ext counts the empty fields. Each empty field is sent as "gol", so every email
            // parameter carries a value.
            int ext = 0;
            if (inviteField1.getString().length() == 0) {
                inviteEmail1 = "gol";
                ext += 1;}
            else inviteEmail1 = inviteField1.getString();
            if (inviteField2.getString().length() == 0) {
                inviteEmail2 = "gol";
                ext += 1;}
            else inviteEmail2 = inviteField2.getString();
            if (inviteField3.getString().length() == 0) {
                inviteEmail3 = "gol";
                ext += 1;}
            else inviteEmail3 = inviteField3.getString();
            // all three fields empty means there is nobody to invite
            if (ext != 3) {  
                sc.setMessage(stc[ 39 ]);                                    
                display.setCurrent(sc);                 
                httpTask.urlPartC = "numar=" + phoneNumber; 
                httpTask.urlPartD = "&email=" + email;
                httpTask.urlPartE = "&name=" + encodedName;
                httpTask.urlPartF = "&email1=" + inviteEmail1;                
                httpTask.urlPartG = "&email2=" + inviteEmail2;                
                httpTask.urlPartH = "&email3=" + inviteEmail3;            
                httpTask.urlPartI = "&random=" + activationCode;                   
                httpTask.urlPartK = "";
                httpTask.urlPartL = "";
                httpTask.urlPartM = "";   
                httpTask.requestMethod = "POST";                                                        
                httpTask.postUrl = INVITE_URL;              
                httpTask.wakeUp();                   
            } else {                            
                alertTitle = stc[ 65 ]; 
                alertText = stc[ 40 ]; 
                showAlert(inviteForm, alertTitle, alertText, infoIcon);                                        
            }                        
        }       
        if (command == sendCommand) {  
            // Both strings are encoded before the empty check. Encoding never turns a non-empty
            // string into an empty one, so the check still means the user left a field blank.
            messageText = urlEncode(textField.getString());      
            messageSubject = urlEncode(subjectField.getString());      
            if (messageSubject.length() != 0 && messageText.length() != 0) { 
                sc.setMessage(stc[ 39 ]);                                    
                display.setCurrent(sc); 
                httpTask.urlPartC = "numar=" + phoneNumber;
                httpTask.urlPartD = "&email=" + email;
                httpTask.urlPartE = "&name=" + encodedName;
                httpTask.urlPartF = "&subject=" + messageSubject;
                httpTask.urlPartG = "&text=" + messageText;
                httpTask.urlPartH = "&random=" + activationCode; 
                httpTask.urlPartI = "";
                httpTask.urlPartK = "";
                httpTask.urlPartL = "";
                httpTask.urlPartM = "";                  
                httpTask.requestMethod = "POST";                                        
                httpTask.postUrl = BLOG_URL;
                httpTask.wakeUp();
            } else {
                alertTitle = stc[ 65 ]; 
                alertText = stc[ 82 ]; 
                showAlert(blogForm, alertTitle, alertText, infoIcon); 
            }    
        }        
        // Advances the shared pageIndex. Starting from page 0, the 99th NEXT gives 99 % 99 = 0 and
        // wraps to the first page.
        if (command == nextStatsCommand) {            
            display = Display.getDisplay(this);            
            sc.setMessage(stc[ 30 ]);
            display.setCurrent(sc);
            pageIndex += 1;             
            int ds = pageIndex % statsPageCount; 
            statsTask.page = ds;
            statsTask.action = "scotstatistica";
            statsTask.runAction();                      
        }        
        // pageIndex 8 gives tip 0 again, because tipCount is 8.
        if (command == nextTipCommand) {  
            pageIndex += 1;
            display = Display.getDisplay(this); 
            alertText = HelpTexts.getText(pageIndex % tipCount);
            Form df = new Form(stc[ 6 ].substring(2));
            df.append(icon9);
            df.append(alertText); 
            df.addCommand(nextTipCommand);
            df.addCommand(backCommand);                                        
            df.setCommandListener(this); 
            display.setCurrent(df);
        }        
        if (command == calculateCommand) {
            calculate();                      
        }               
    }       
    
    /**
     * The order of steps matters here. The labels must be in stc before the banner and menus use
     * them. The images must be loaded before createMainMenu and createRegisterForm put them into
     * lists and forms. display must already have been set by startApp.
     */
    public final void initialize() {
        statsTask = new StatisticsWorker(this);
        statsTask.start();
        int i = 0; 
        uiLabels = new UiLabels();
        // Copies labels 0 through 115 into stc, so the rest of the class can read them by index.
        while (i <= labelCount) {
            stc[i] = UiLabels.getLabel(i);
            i++;            
        }         
        sc = new ScrollingBannerCanvas();
        sc.setMessage(stc[ 76 ]);                
        display.setCurrent(sc);
        // The banner gets this listener like every other screen.
        sc.setCommandListener(this);
        new Random();
        helpTexts = new HelpTexts();
        loadImages();         
        createMainMenu();        
        createRegisterForm();
        smokeStore = new SmokeRecordStore();                           
        httpTask = new HttpRequestThread(this);
        httpTask.start(); 
    }       
    
    /**
     * All images load inside one try block, so a missing file leaves that image and every later
     * one null. The error is only printed, and startup continues.
     */
    public final void loadImages() {
        try {            
            icon1 = Image.createImage("/1.png");
            icon9 = Image.createImage("/9.png");
            icon2 = Image.createImage("/2.png");
            icon3 = Image.createImage("/3.png");
            icon4 = Image.createImage("/4.png");
            icon5 = Image.createImage("/5.png");
            icon6 = Image.createImage("/6.png");
            icon7 = Image.createImage("/7.png");
            infoIcon = Image.createImage("/info.png");
            smallLogo = Image.createImage("/logomic.png");
            menuIcon2 = Image.createImage("/mm2.png");
            menuIcon3 = Image.createImage("/mm3.png");
            menuIcon4 = Image.createImage("/mm4.png");
            logo = Image.createImage("/logomare.png");
            phoneIcon = Image.createImage("/tel.png");
            emailIcon = Image.createImage("/em.png");
            confirmImage = Image.createImage("/sureo.png");
            statsImage = Image.createImage("/stat.png");
            bookIcon = Image.createImage("/book.png");
            calculatorIcon = Image.createImage("/calculator.png");
            moneyIcon = Image.createImage("/money.png");
            clockIcon = Image.createImage("/clock.png"); 
        } catch (IOException imageReadException) {
            System.out.println(imageReadException);
        }        
    }
       
    /**
     * Item order defines the indexes the main-menu switch handles. Items 0 to 2 and 4 go through a
     * confirm, 3 opens statistics and 5 opens options. Item 6 (label 77) opens the message form,
     * item 7 (label 6) shows the tips and item 8 (label 7) shows the info alert. The image array
     * runs parallel to the items.
     */
    public final void createMainMenu() {                
        String[] itemList = { 
           stc[ 0 ],                         
           stc[ 1 ], 
           stc[ 2 ],
           stc[ 3 ],                         
           stc[ 4 ],
           stc[ 5 ],
           stc[ 77 ],
           stc[ 6 ],
           stc[ 7 ]
        };
        Image[] imageList = {
            icon1, icon3, icon2, icon4, icon6, icon7, bookIcon, infoIcon, smallLogo
        };                  
        // An IMPLICIT list with okCommand as its select command, so choosing an item calls
        // commandAction with okCommand.
        mainMenu = new List(stc[ 85 ], Choice.IMPLICIT, itemList, imageList);        
        mainMenu.setSelectCommand(okCommand); 
        mainMenu.addCommand(exitCommand);        
        mainMenu.setCommandListener(this);
    }
    
    /**
     * Five items, matching cases 0 to 4 of the statistics switch. Its image array runs parallel to
     * the items.
     */
    public final void createStatisticsMenu() {         
        Image[] imageList = { 
            infoIcon, menuIcon2, menuIcon3, icon9, calculatorIcon            
        };
        String[] itemList = { 
           stc[ 8 ],                         
           stc[ 9 ], 
           stc[ 10 ],
           stc[ 86 ],
           stc[ 90 ] 
        };
        statisticsMenu = new List(stc[ 3 ].substring(2), 
                Choice.IMPLICIT, itemList, imageList); 
        statisticsMenu.setSelectCommand(statisticsOkCommand);           
        statisticsMenu.addCommand(backCommand);        
        statisticsMenu.setCommandListener(this);
    }        
    
    /**
     * Index 0 leads to the reset confirm, 1 to the invite form and 2 to the info form, matching
     * the options switch.
     */
    public final void createOptionsMenu() {
        Image[] imageList = {
            icon5, menuIcon4, infoIcon  
        };
        String[] itemList = { 
            stc[ 11 ],
            stc[ 12 ],
            stc[ 13 ]
        };
        optionsMenu = new List(stc[ 5 ].substring(2), Choice.IMPLICIT, 
                itemList, imageList); 
        optionsMenu.setSelectCommand(optionsOkCommand);           
        optionsMenu.addCommand(backCommand);        
        optionsMenu.setCommandListener(this); 
    }
    
    /**
     * packSizeField starts at "20" and currencyField at label 94. The register command reads all
     * six text fields from this form.
     */
    public final void createRegisterForm()  {                                                       
        registerForm = new Form(stc[ 41 ]);                      
        nameField = new TextField(stc[ 42 ], "", 50, TextField.EMAILADDR);
        phoneField = new TextField(stc[ 43 ], "", 20, TextField.PHONENUMBER);
        emailField = new TextField(stc[ 44 ], "", 50, TextField.EMAILADDR);
        priceField = new TextField(stc[ 58 ], "", 10, TextField.NUMERIC);
        packSizeField = new TextField(stc[ 59 ], "20", 3, TextField.NUMERIC);
        currencyField = new TextField(stc[ 60 ], stc[ 94 ], 10, TextField.EMAILADDR);
        registerForm.append(menuIcon4);
        registerForm.append(nameField);        
        registerForm.append(phoneIcon);
        registerForm.append(phoneField);
        registerForm.append(emailIcon);
        registerForm.append(emailField);
        registerForm.append(moneyIcon);
        registerForm.append(priceField);
        registerForm.append(currencyField);
        registerForm.append(icon1);
        registerForm.append(packSizeField);        
        registerForm.addCommand(registerCommand);               
        registerForm.setCommandListener(this);                
    }      
    
    /**
     * Only builds messageCanvas with an ACTIVATE command and keeps the trimmed reply in
     * serverReply. The caller's alert makes the canvas current once it is dismissed.
     */
    public final void showActivateScreen(String text) {
        display = Display.getDisplay(this);    
        serverReply = text.trim();
        messageCanvas = new BlinkingMessageCanvas(this, logo, "", false, 0);
        messageCanvas.addCommand(activateCommand);        
        messageCanvas.setCommandListener(this);               
    }   
    
    /**
     * Rebuilt on each visit, so subject and text start empty. SEND reads both fields, and BACK
     * returns to the main menu.
     */
    public final void createMessageForm() {
        blogForm = new Form(stc[ 77 ].substring(2));         
        blogForm.append(bookIcon);
        subjectField = new TextField(stc[ 80 ], "", 40, TextField.ANY);
        textField = new TextField(stc[ 81 ], "", 2500, TextField.ANY);
        blogForm.append(subjectField);
        blogForm.append(textField);        
        blogForm.addCommand(sendCommand);  
        blogForm.addCommand(backCommand); 
        blogForm.setCommandListener(this);
    }   
    
    /**
     * Three numeric fields of at most three digits each. CALC runs calculate, and BACK returns to
     * the statistics menu.
     */
    public final void createCalculatorForm()  {                                                       
        calcForm = new Form(stc[ 90 ].substring(2));                                          
        pcig = new TextField(stc[ 91 ], "", 3, TextField.NUMERIC);
        ppk = new TextField(stc[ 92 ], "", 3, TextField.NUMERIC);
        years = new TextField(stc[ 93 ], "", 3, TextField.NUMERIC);              
        calcForm.append(moneyIcon);
        calcForm.append(pcig);
        calcForm.append(icon1);
        calcForm.append(ppk);
        calcForm.append(clockIcon);
        calcForm.append(years);                                              
        calcForm.addCommand(calculateCommand);
        calcForm.addCommand(backToStatistics);
        calcForm.setCommandListener(this);                
    }  
    
    /**
     * Empty fields give the same alert as registration. Non-numeric or zero input gives label 113.
     */
    public final void calculate() {        
        String priceText = pcig.getString();
        String countText = ppk.getString();
        String yearsText = years.getString();  
        if (priceText.length() == 0 || countText.length() == 0 || 
                yearsText.length() == 0) { 
            alertTitle = stc[ 65 ];                    
            alertText = stc[ 37 ];                            
            showAlert(calcForm, alertTitle, alertText, infoIcon);                                                      
        } else {
            // The values start at 0, so when a parse fails the fields not yet parsed stay 0, and
            // the zero check below reports them.
            int packPrice = 0, cigsPerDay = 0, smokingYears = 0;
            try {                    
                packPrice = Integer.parseInt(priceText);
                cigsPerDay = Integer.parseInt(countText);
                smokingYears = Integer.parseInt(yearsText);
            } catch (Exception e) { 
                System.out.println(": can't parse String :");                
            }                
            if (packPrice == 0 || cigsPerDay == 0 || 
                smokingYears == 0) { 
                alertTitle = stc[ 65 ];                    
                alertText = stc[ 113 ];                            
                showAlert(calcForm, alertTitle, alertText, infoIcon);                                                      
            } else {
                // All money figures assume 20 cigarettes per pack and truncate with integer
                // division. With 10 a day, a pack price of 5 and 2 years: totalCigs is 7300, the
                // week is 350 / 20 = 17, the month 75, the year 912, and the total 36500 / 20 =
                // 1825.
                int totalCigs = 365 * smokingYears * cigsPerDay;
                int oneweek = 7 * cigsPerDay * packPrice / 20;
                int onemonth = 30 * cigsPerDay * packPrice / 20;
                int oneyear = 365 * cigsPerDay * packPrice / 20;
                int totalCost = smokingYears * 365 * cigsPerDay * packPrice / 20; 
                // Each cigarette counts as 5 minutes plus half a minute, summed over a year. For
                // 10 a day that is 18250 + 1825 = 20075 minutes, giving 334 hours and 13 days a
                // year, and 40150 / 1440 = 27 days over 2 years.
                int lostHours = ((365 * cigsPerDay * 5) + (365 * cigsPerDay / 2)) / 60; 
                int lostDaysPerYear = ((365 * cigsPerDay * 5) + (365 * cigsPerDay / 2)) / 1440;
                int lostDays = ((365 * cigsPerDay * 5) + (365 * cigsPerDay / 2)) * smokingYears / 1440;
                // Cigarettes in one year, then in 5 and 10 years. These counts are printed next to
                // the matching costs.
                int cigarettes = 365 * cigsPerDay;
                int cigarettes5 = 5 * cigarettes;
                int cigarettes10 = 10 * cigarettes;
                resultForm = new Form(stc[ 112 ]);  
                String init1, init2, init4, init5, init6, init7;
                // currency is the one saved at registration, not a value entered on the calculator
                // form.
                init1 = stc[ 95 ] + totalCigs + stc[ 96 ] + totalCost +
                        " " + currency;
                init2 = init1 + stc[ 97 ] + 
                    stc[ 98 ] + oneweek +
                    " " + currency +
                    stc[ 99 ] + onemonth + 
                    " " + currency +
                    stc[ 100 ] + oneyear + 
                    " " + currency;                            
                init4 = init2 + stc[ 101 ] + lostHours +
                        stc[ 102 ] + lostDaysPerYear +
                        stc[ 103 ];               
                init5 = init4 +
                        stc[ 104 ] + lostDays + stc[ 105 ];
                // The 5- and 10-year amounts multiply the already truncated yearly cost, so a
                // yearly 912 shows as 4560 and 9120.
                init6 = init5 +
                        stc[ 106 ] + stc[ 107 ] + cigarettes +
                        stc[ 111 ] + " (" + 
                        (oneyear) + " " + currency + ")" + stc[ 108 ] + 
                        cigarettes5 + stc[ 111 ] + " (" + 
                        (5 * oneyear) + " " + currency + ")" + stc[ 109 ] + 
                        cigarettes10 + stc[ 111 ] + " (" + 
                        (10 * oneyear) + " " + currency + ")";
                init7 = init6 + stc[ 110 ];                                                            
                resultForm.append(infoIcon);
                resultForm.append(init7);                
                resultForm.addCommand(backToStatistics);
                resultForm.setCommandListener(this);                      
                display.setCurrent(resultForm); 
            }
        }        
    } 
    
    /**
     * Takes characters 5 to 8 of the trimmed reply as the expected code, so the reply must be at
     * least nine characters long. The form is only built here; the caller's alert shows it.
     */
    public final void showActivationForm(String message) {
        display = Display.getDisplay(this);          
        serverReply = message.trim();              
        activationCode = serverReply.substring(5, 9);
        activationForm = new Form(stc[ 72 ]);  
        activationForm.append(icon9);
        // Four numeric characters, the same length as the code taken from the reply.
        codeField = new TextField(stc[ 75 ], "", 4, TextField.NUMERIC);  
        activationForm.append(codeField);
        activationForm.addCommand(confirmActivateCommand);    
        activationForm.setCommandListener(this);  
    }      
    
    /**
     * Rebuilt on each visit, so all three fields start empty. INVITE reads them, and BACK returns
     * to the options menu.
     */
    public final void createInviteForm() {        
        inviteForm = new Form(stc[ 45 ]);           
        inviteField1 = new TextField(stc[ 46 ], "", 50, TextField.EMAILADDR);
        inviteField2 = new TextField(stc[ 47 ], "", 50, TextField.EMAILADDR);
        inviteField3 = new TextField(stc[ 48 ], "", 50, TextField.EMAILADDR);
        inviteForm.append(emailIcon);
        inviteForm.append(inviteField1);
        inviteForm.append(emailIcon);
        inviteForm.append(inviteField2); 
        inviteForm.append(emailIcon);
        inviteForm.append(inviteField3);         
        inviteForm.addCommand(backToOptions);
        inviteForm.addCommand(inviteCommand);                
        inviteForm.setCommandListener(this);                
    } 
    
    /**
     * Builds the confirm canvas without showing it. NO is noCommand, which returns to the main
     * menu, and YES runs the case stored in myCommand.
     */
    public final void showConfirm(String answer)  {             
        display = Display.getDisplay(this);           
        messageCanvas = new BlinkingMessageCanvas(this, confirmImage, answer, true, 0x3095D6);
        messageCanvas.addCommand(noCommand);
        messageCanvas.addCommand(yesCommand);
        messageCanvas.setCommandListener(this);                 
    }  
    
    /**
     * The same canvas as showConfirm, except that NO is abortResetCommand, which returns to the
     * options menu.
     */
    public final void showResetConfirm(String answer)  {     
        display = Display.getDisplay(this);        
        messageCanvas = new BlinkingMessageCanvas(this, confirmImage, answer, true, 0x3095D6);
        messageCanvas.addCommand(abortResetCommand);
        messageCanvas.addCommand(yesCommand);
        messageCanvas.setCommandListener(this);             
    }   
    
    /**
     * Returns the canvas so callers can pass it to showAlert as the screen that follows. SHOW then
     * requests a statistics fact with statsAlertPending set.
     */
    public final Displayable createStatsScreen()  {             
        display = Display.getDisplay(this);            
        messageCanvas = new BlinkingMessageCanvas(this, statsImage, "", true, 0xC11125);
        messageCanvas.addCommand(noCommand);
        messageCanvas.addCommand(showStatsCommand); 
        messageCanvas.setCommandListener(this);                 
        return messageCanvas;
    }      
   
    /**
     * The alertTitle and alertText parameters shadow the fields of the same names. The alert waits
     * until the user dismisses it, and then display1 becomes current.
     */
    public final void showAlert(final Displayable display1, String alertTitle, String alertText, Image alertImage) {
        final Alert alert = new Alert(alertTitle, alertText, alertImage, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);        
        // queued behind the screens set before it, so that a worker's answer is not hidden by the banner
        display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, display1);
            }
        });
    }    
   
    /**
     * Opening the stores refreshes both counters, and they are closed right away because only the
     * counts are needed. One record in the activate store returns OK_MENU_DISPLAY, which differs
     * from 9, so startApp then takes the unregistered path. Otherwise the number of registration
     * records is returned.
     */
    public final int getRecordStatus() {
        openStores();         
        closeStores(); 
        if (storeCounter == 1) {
            return OK_MENU_DISPLAY;
        }
        return registeredCounter;
    }    
    
    /**
     * Record IDs 1 to 9 follow the write order of saveRegistration. A missing record reads as an
     * empty string, because readRecord returns "" on failure.
     */
    public final void loadRecords() {
        openStores(); 
        userName = readRecord(1);
        encodedName = readRecord(2);
        phoneNumber = readRecord(3);
        email = readRecord(4);
        activationCode = readRecord(5);
        registrationDate = readRecord(6);
        price = readRecord(7);
        packSize = readRecord(8);
        currency = readRecord(9);
        closeStores(); 
    }
    
    /**
     * The text shows either once as an alert over the main menu, when SHOW requested it, or as a
     * statistics page with NEXT and BACK.
     */
    public final void showFactScreen(String text) {                                       
        if (statsAlertPending) {
            statsAlertPending = false;
            showAlert(mainMenu, stc[ 89 ], text, infoIcon); 
        } else {              
            display = Display.getDisplay(this);                                           
            Form df = new Form(stc[ 86 ].substring(2));
            df.append(icon9);
            df.append(text); 
            df.addCommand(nextStatsCommand);
            df.addCommand(backToStatistics);                                        
            df.setCommandListener(this); 
            display.setCurrent(df);                   
        }
    }
    
    /**
     * Each chart replaces the previous one in the chart field, and BACK returns to the statistics
     * menu. showTimeChart differs only in the last label it passes to BarChart.
     */
    public final void showBarChart(int[] values, int maxValue) {         
        display = Display.getDisplay(this);        
        chart = new BarChart(values, maxValue, stc[ 66 ], stc[ 67 ]);          
        chart.addCommand(backToStatistics);
        chart.setCommandListener(this); 
        display.setCurrent(chart); 
    } 
    
    public final void showTimeChart(int[] values, int maxValue) {         
        display = Display.getDisplay(this);             
        chart = new BarChart(values, maxValue, stc[ 66 ], stc[ 68 ]);          
        chart.addCommand(backToStatistics);
        chart.setCommandListener(this); 
        display.setCurrent(chart); 
    }    
    
    /**
     * When smokeStore reports a full store, only that alert is shown, and it returns to the main
     * menu. A result of -4 shows a fixed message. Any other result is shown with the time from
     * timerStore records 1 to 5 and the money spent. Both of those lead to the stats screen after
     * the alert.
     */
    public final void showStatsResult(int result) {
        if (!smokeStore.storeFull) {   
            alertTitle = stc[ 64 ];
            if (result == -4) { 
                alertText = stc[ 14 ];         
                showAlert(createStatsScreen(), alertTitle, alertText, infoIcon);
            } else {
                alertText = stc[ 16 ] + result + stc[ 17 ];  
                smokeStore.openStores();
                String dayDate = "";
                String monthDate = "";
                String hourTime = "";
                String minuteTime = "";
                int year = smokeStore.readRecord(smokeStore.timerStore, 1);
                // Same layout as the summary: the month is shifted by one, and values under 10 get
                // a leading "0".
                int month = smokeStore.readRecord(smokeStore.timerStore, 2) + 1;
                if (month < 10) { monthDate = "0"; }
                int day = smokeStore.readRecord(smokeStore.timerStore, 3);
                if (day < 10) { dayDate = "0"; }
                int oclock = smokeStore.readRecord(smokeStore.timerStore, 4);
                if (oclock < 10) { hourTime = "0"; }
                int minutes = smokeStore.readRecord(smokeStore.timerStore, 5);
                if (minutes < 10) { minuteTime = "0"; }
                alertText += hourTime + oclock + TIME_SEPARATOR;
                alertText += minuteTime + minutes + "] [";                   
                alertText += dayDate + day + "-";
                alertText += monthDate + month + "-";
                alertText += year + "]";    
                smokeStore.closeStores(); 
                alertText += LINE_BREAK + stc[ 61 ] + getMoneySpent();      
                showAlert(createStatsScreen(), alertTitle, alertText, infoIcon); 
            }
        } else {
            alertTitle = stc[ 38 ];                   
            alertText = stc[ 114 ];                            
            showAlert(mainMenu, alertTitle, alertText, storeFullImage);                
        }            
    }
    
    /**
     * The first check uses smokeStore.lastResult, not the argument: -44 gives an error alert.
     * Otherwise a result of -4 leads to the stats screen, and any other value prints lastResult
     * and returns to the main menu.
     */
    public final void showFirstCigResult(int result) {
        int lastResult = smokeStore.lastResult;
        if (!smokeStore.storeFull) {
            if (lastResult == -44) {
                alertTitle = stc[ 65 ];                   
                alertText = stc[ 22 ];                                  
                showAlert(mainMenu, alertTitle, alertText, infoIcon);                
            } else {                
                alertTitle = stc[ 64 ];                    
                if (result == -4) { 
                    alertText = stc[ 14 ];         
                    showAlert(createStatsScreen(), alertTitle, alertText, infoIcon);
                } else {                    
                    alertText = stc[ 20 ] + lastResult;                                               
                    showAlert(mainMenu, alertTitle, alertText, infoIcon);
                }    
            }
        } else {
            alertTitle = stc[ 38 ];                   
            alertText = stc[ 114 ];                            
            showAlert(mainMenu, alertTitle, alertText, storeFullImage);            
        }            
    }    
    
    /**
     * Branches on the URL of the last request that was set up. Each branch queues an alert that
     * names the screen to show after it.
     */
    public final void handleServerResponse(String response) {                                                
        display = Display.getDisplay(this);                              
        if (httpTask.postUrl == REGISTRATION_URL) {
            String trimm = response.trim();         
            // Replies longer than five characters carry the code that showActivationForm extracts,
            // and the activation form follows the alert. Shorter replies are shown to the user,
            // and the ACTIVATE canvas follows.
            if (trimm.length() > 5) {                                
                showActivationForm(trimm);                  
                alertTitle = stc[ 72 ];                    
                alertText = stc[ 73 ];                                               
                showAlert(activationForm, alertTitle, alertText, icon9);  
            } else if (response != ERROR_CODE) {
                showActivateScreen(response);                  
                alertTitle = stc[ 72 ];                    
                alertText = stc[ 70 ] + response + stc[ 71 ];                                               
                showAlert(messageCanvas, alertTitle, alertText, icon9);                
            } else {
                alertTitle = stc[ 65 ];                      
                alertText = stc[ 50 ];                                                                  
                showAlert(registerForm, alertTitle, alertText, icon9); 
            }    
        }
        if (httpTask.postUrl == ACTIVATION_URL ||
                httpTask.postUrl == CONFIRM_URL) {   
            if (response != ERROR_CODE) {
                String trimm = response.trim(); 
                // Compares the hash of the trimmed reply with that of ACTIVATED_CODE. On a match
                // the registration is saved, so getRecordStatus returns 9 on the next start.
                int expectedHash = ACTIVATED_CODE.hashCode();
                int replyHash = trimm.hashCode();
                System.out.println("sd: " + trimm);
                if (expectedHash == replyHash) {                       
                    saveRegistration(); 
                    alertTitle = stc[ 51 ];                      
                    alertText = stc[ 74 ] + userName + stc[ 52 ];                                                                  
                    showAlert(mainMenu, alertTitle, alertText, icon9);                   
                }                
            } else {
                alertTitle = stc[ 65 ];                      
                alertText = stc[ 50 ];                                                                  
                showAlert(registerForm, alertTitle, alertText, icon9);
            }  
        }
        // On success the invite goes back to the options menu, while send and blog go back to the
        // main menu. On error each returns to the screen that sent it, except send, which has no
        // form of its own.
        if (httpTask.postUrl == INVITE_URL) {                                
            if (response != ERROR_CODE) {
                String trimm = response.trim(); 
                if (trimm == SENT_CODE) {                    
                    alertTitle = stc[ 84 ];                      
                    alertText = stc[ 53 ];                                                                  
                    showAlert(optionsMenu, alertTitle, alertText, icon9);
                }
            } else {
                alertTitle = stc[ 65 ];                      
                alertText = stc[ 50 ];                                                                  
                showAlert(inviteForm, alertTitle, alertText, icon9);                   
            }                               
        }
        if (httpTask.postUrl == SEND_URL) {
            if (response != ERROR_CODE) {
                String trimm = response.trim(); 
                if (trimm == SENT_CODE) {                    
                    alertTitle = stc[ 84 ];                      
                    alertText = stc[ 57 ];                                                                  
                    showAlert(mainMenu, alertTitle, alertText, icon9);
                }
            } else {                                  
                alertTitle = stc[ 65 ];                      
                alertText = stc[ 50 ];                                                                  
                showAlert(mainMenu, alertTitle, alertText, icon9);                       
            }                               
        }
        if (httpTask.postUrl == BLOG_URL) {
            if (response != ERROR_CODE) {
                String trimm = response.trim(); 
                if (trimm == SENT_CODE) {                    
                    alertTitle = stc[ 64 ];                        
                    alertText = stc[ 78 ];
                    alertText = alertText + phoneNumber + stc[ 79 ];                                                                  
                    showAlert(mainMenu, alertTitle, alertText, icon9);
                }
            } else {
                alertTitle = stc[ 65 ];                      
                alertText = stc[ 50 ];                                                                  
                showAlert(blogForm, alertTitle, alertText, icon9);                   
            }                               
        }
    }                      
    
    /**
     * Reads price (record 7), pack size (record 8) and currency (record 9), then sums all daily
     * counts. The pack-size record must parse to a nonzero value, which invalidPrice requires
     * before registration is sent.
     */
    public final String getMoneySpent() {
        String moneySpent = "";    
        openStores();    
        String sstatepriceone = readRecord(7);
        String sstatepricetwo = readRecord(8);
        String costvaluta = readRecord(9);    
        int statepriceone = 0;
        int statepricetwo = 0;
        int totalcigs = 0;
        try {                                
            statepriceone = Integer.parseInt(sstatepriceone);
            statepricetwo = Integer.parseInt(sstatepricetwo);        
        } catch (Exception e) {                
            System.out.println(": can't parse String :");                    
        }
        smokeStore.openStores();
        int nc = smokeStore.numCount;
        for (int count = 1; count <= nc; count++) {                        
            totalcigs += smokeStore.readRecord(smokeStore.numStore, count);
        }        
        smokeStore.closeStores();
        // Whole units come from price * total / pack, and cents from the remainder times 100.
        // Price 12, pack 20 and 7 cigarettes give 84 / 20 = 4 and (84 % 20) * 100 / 20 = 20, so
        // the result is "4,20" plus the currency.
        int whole = statepriceone * totalcigs / statepricetwo;
        int cents = (statepriceone * totalcigs % statepricetwo) * 100 / statepricetwo;
        moneySpent = whole + "," + cents + " " + costvaluta;
        closeStores();    
        return moneySpent;        
    }     
    
    /**
     * Returns false only when both strings parse to nonzero values. If the price fails to parse,
     * the pack value is never parsed and stays 0.
     */
    public final boolean invalidPrice() {
        int priceValue = 0, packValue = 0;
        try {                                
            priceValue = Integer.parseInt(price);
            packValue = Integer.parseInt(packSize);
        } catch (Exception e) {                
        }                
        if (priceValue != 0 && packValue != 0) { 
            return false;
        }
        return true;
    }
    
    /**
     * Sums numStore records 1 through numCount. The stores are opened and closed around the loop.
     */
    public final int sumDailyCounts() {        
        int sum = 0;
        smokeStore.openStores();                                        
        int numCount = smokeStore.numCount;
        for (int i = 1; i <= numCount; i++) {               
            sum += smokeStore.readRecord(smokeStore.numStore, i);
        }  
        smokeStore.closeStores();
        return sum;                                                   
    }
    
    /**
     * writeUTF stores a two-byte length followed by the modified UTF-8 bytes. addRecord appends,
     * so records get consecutive IDs in call order. recordStore must be open, and failures are
     * only logged.
     */
    public final void saveRecord(String str) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(outputStream);
            out.writeUTF(str);                        
            out.flush();
            byte[] record = outputStream.toByteArray();                        
            recordStore.addRecord(record, 0, record.length);
            outputStream.reset();
            outputStream.close();
            out.close();             
        } catch (Exception e) {
            logError(e.toString());
        }        
    }
    
    /**
     * The stream wraps the array before getRecord fills it, which works because
     * ByteArrayInputStream reads from the array it was given. Returns "" when the record is
     * missing or the store is closed.
     */
    public final String readRecord(int recordId) {
        String str = "";
        try {            
            byte[] record = new byte[recordStore.getRecordSize(recordId)];            
            ByteArrayInputStream inputStream = new ByteArrayInputStream(record);            
            DataInputStream in = new DataInputStream(inputStream);
            recordStore.getRecord(recordId, record, 0);
            str = in.readUTF();
            inputStream.reset();
            inputStream.close();
            in.close();
        } catch (Exception e) {
            logError(e.toString());
        }
        return str; 
    }
    
    /**
     * Writes the nine records in the order loadRecords reads them. registrationDate is built from
     * the current time as "[HH:MM] [DD-MM-YYYY]" and is also kept in its field.
     */
    public final void saveRegistration() {        
        openStores();       
        saveRecord(userName);
        saveRecord(encodedName);
        saveRecord(phoneNumber);
        saveRecord(email);
        saveRecord(activationCode);
        Calendar calendar = Calendar.getInstance();
        registrationDate = "["; 
        String dayDate = "";
        String monthDate = "";
        String hourTime = "";
        String minuteTime = "";
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before padding.
        int month = calendar.get(Calendar.MONTH) + 1;	
        if (month < 10) { monthDate = "0"; }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) { dayDate = "0"; }
        int oclock = calendar.get(Calendar.HOUR_OF_DAY);
        if (oclock < 10) { hourTime = "0"; }
        int minutes = calendar.get(Calendar.MINUTE);
        if (minutes < 10) { minuteTime = "0"; }
        registrationDate += hourTime + oclock + TIME_SEPARATOR;
        registrationDate += minuteTime + minutes + "] [";                   
        registrationDate += dayDate + day + "-";
        registrationDate += monthDate + month + "-";
        registrationDate += year + "]";
        saveRecord(registrationDate);        
        saveRecord(price);
        saveRecord(packSize);
        saveRecord(currency);
        closeStores();        
    }   
        
    /**
     * Passing true creates each store when it is missing. Every call must be matched by
     * closeStores, because RMS keeps a store open until it has been closed as many times as it was
     * opened.
     */
    public final void openStores() {
        try {
            recordStore = RecordStore.openRecordStore(REGISTERED_STORE_NAME, true);
            activateStore = RecordStore.openRecordStore(ACTIVATED_STORE_NAME, true);
            registeredCounter = recordStore.getNumRecords(); 
            storeCounter = activateStore.getNumRecords();
        } catch (Exception e) {
            logError(e.toString());
        }        
    }
    
    public final void closeStores() {
        try {
            recordStore.closeRecordStore();
            activateStore.closeRecordStore();
        } catch (Exception e) {
            logError(e.toString());
        }        
    }
    
    /**
     * listRecordStores returns null when the suite has no stores, and then nothing is deleted.
     * Deleting a store that does not exist throws, and the error is only logged.
     */
    public final void deleteRegisteredStore() {
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(REGISTERED_STORE_NAME);
            } catch (Exception e) {
                logError(e.toString());
            } 
        }        
    }    
    
    /**
     * The order of the passes matters. "%" is escaped first so the "%" signs added later are not
     * escaped again, and "+" is escaped before spaces turn into "+". Example: "a b&c%" becomes "a
     * b&c%25", then "a b%26c%25", then "a+b%26c%25". All other characters pass through unchanged.
     */
    public static String urlEncode(String url) {  
        int pc = 0;  
        while (url.indexOf("%", pc) != -1) {  
            int newDelimiter = url.indexOf("%", pc);  
            // The search resumes after the replaced "%", so the "%" at the start of "%25" is not
            // found again and the loop ends.
            pc = newDelimiter + 1;  
            String first = url.substring(0, newDelimiter);  
            String second = url.substring(newDelimiter + 1, url.length());       
            url = first + "%25" + second;  
        }  
        // No "&" remains after its replacement, so searching from the start each time still
        // terminates.
        while (url.indexOf("&") != -1) {  
            int delimiter = url.indexOf("&");  
            String first = url.substring(0, delimiter);  
            String second = url.substring(delimiter + 1, url.length());       
            url = first + "%26" + second;  
        }  
        while (url.indexOf("+") != -1) {  
            int delimiter = url.indexOf("+");  
            String first = url.substring(0, delimiter);  
            String second = url.substring(delimiter + 1, url.length());       
            url = first + "%2B" + second;  
        }  
        while (url.indexOf(" ") != -1) {  
            int delimiter = url.indexOf(" ");  
            String first = url.substring(0, delimiter);  
            String second = url.substring(delimiter + 1, url.length());       
            url = first + "+" + second;   
        }  
        return url;  
    }  
    
    /**
     * All store and record errors end here and are printed only; callers carry on with their
     * default values.
     */
    private static void logError(String s) {
        System.err.println("Msg: " + s);
    }       
}
