/**
 * Maps a numeric id to a fixed user-interface string: menu labels, prompts, confirmations and
 * result messages. getLabel builds a table of ids 0 through 115 on every call and returns the
 * entry at the given position, so the id is the whole contract between callers and this table.
 * Entries are grouped by screen rather than by menu number. Several entries are fragments that
 * callers join with computed values, not complete messages. Nothing is cached or shared between
 * calls.
 */
public final class UiLabels {
	
	/**
	 * Empty package-private constructor; callers use only the static getLabel.
	 */
	UiLabels() {
    }
	  
	/**
	 * The id indexes the table directly with no bounds check, so a value outside 0 to 115 throws
	 * ArrayIndexOutOfBoundsException. The number prefix in a menu label does not follow its id.
	 * Most main-menu labels sit at 0 to 7, but 7.Blog is id 77, 4.Smoking Facts is id 86 and
	 * 5.Calculator is id 90. Changing a menu therefore means editing the label text and the id the
	 * caller passes separately.
	 */
	public static String getLabel( int id ) {
		String result;
        // Id ranges by use: 0-7 main menu, 8-10 statistics submenu, 11-13 options submenu, 14-31
        // smoke, undo and statistics messages, 32-54 registration, invitation and activation,
        // 55-57 send and reset confirmations, 58-62 cost inputs, 64-65 result titles, 66-68 graph
        // axis labels, 69-76 more registration text, 77-82 blog, 83-85 about screen, 86-89 facts,
        // 90-113 calculator, 114-115 memory and code errors. Ids 63 and 74 are empty strings.
        // Every entry holds its position, so inserting or removing one shifts every later id.
        String[] textInfo = {
        	/**0  */"1.Smoke now",	
        	/**1  */"2.Cancel last",	
        	/**2  */"3.First Cig-Day",	
           
        	/**3  */"4.Statistics",	
        	/**4  */"5.Send",	
				    
        	/**5 */"6.Options",	
         	/**6*/"8.Help",	
        	/**7*/"9.About",	
            
        	/**8  */"1.General",	
            /**9  */"2.Graph Cig",	
            /**10  */"3.Graph Time",	
            
            /**11  */"1.Reset",	
            /**12  */"2.Invite friends",	
            /**13  */"3.My info",	

            /**14 */"Smoke recorded...\nCongratulations this is the first cigarette and the first day of your QSM program " +
            		" which we hope will help you to quit smoking, good luck!",
            
            /**15 */"It seems you have slept and this cigarette is first of the day, if is true:\nEscape this menu and choose 'First Cig-Day'...",
           
            /**16 */"Smoke recorded...\nPrevious cig was smoked: ",
            /**17 */" minutes ago...at [",	
     			
        	/**18 */"Total smoked: ",
        	/**19 */"Yesterday: ",
        	/**20 */"Welcome. Another day of QSM program was registered.\nYou are in the day Nr : ",
               
        	/**21 */"Blog page :\nhttp://sample-host.example/blog/",	//addres for blog
        	
        	/**22 */"Sorry, you have exceeded the maximum day allowed for the QSM Program Stage I (4 days)...\nYou are ready pass to the QSM " +
        			"Stage II. Please follow the instructions on our web site for a QSM II app - The Stage II ...",	//the program has to many days, exceeded for first step program
        	
        	/**23 */"The last cig was deleted...",	
        	/**24 */"The last cig can't be deleted because she is marked like 'First Cig of The Day'",
            
        	/**25*/"Can't delete... there are no records in the base...",
               
        	/**26*/"The base with your records was deleted !\nNow you can retry your QSM program - Stage I.",
        	/**27*/"Days in use : ",		
        	/**28*/"Today :",		
        	/**29*/"The last at: ",	
        
        	/**30*/"Wait please...",		
        	/**31*/"Sorry, you have not smoked any cig yet...",
        
    		//REGISTRATION AND ACTIVATION PROCESS
        	/**32 */"Hello, ",	
        	/**33 */"Phone number : ",	
               
        	/**34*/"Email : ",	
        	/**35*/"Security code : ",	
        	/**36*/"Connecting...",	

        	/**37*/"Sorry, some fields are empty !!!",	
        	/**38*/"ATTENTION",
        	/**39*/"Sending...",		
        	/**40*/"The email fields are empty...",		
        	/**41*/"REGISTER:",		
        	/**42*/"Name:\n(Latin letters only)",		
        	/**43*/"Phone Number: ",
         
        	/**44*/"Email:\n(Latin letters only) ",		
        	/**45*/"INVITE",		
        	/**46*/"Email 1: ",		
        	/**47*/"Email 2: ",
         
            
        	/**48*/"Email 3: ",		
        	/**49*/"Enter the Code",		
        	/**50*/"Connection Error...",		
        	/**51*/"Thanks",		
        	/**52*/", thank you for registering. Welcome to QuitSmokingMobile - Stage I",
             
        	/**53*/"The invitation was sent !!!",		
        	/**54*/"Starting time: ",		
        
        	/**55*/" this action will send your collected data to our server...That means you finished the first stage of QSM program and you are ready pass to the Stage II...",		
        	/**56*/" this action will delete all collected data...And you will be able to restart the Stage I of your QSM program...",		
        	/**57*/"Your collected data was sent to our server. Thanks, you finished the first Stage of QSM program. Now you are ready pass to Stage II. Please follow the instructions from our web site to get the Stage II of QSM program.",               
        	
        	/**58*/"Price per pack (integer value):",		
        	/**59*/"Number of cigarettes in pack:",		
        	
        	/**60*/"Currency:\n(Latin letters only)",
        		
        	/**61*/"Spent: ", 	
            
            /**62*/"Number of cigarettes in pack and Price per pack must greater than zero !!!",
        		
            /**63*/"",
        	/**64*/"DONE",	
        	
            /**65*/"ERROR",	
            
            /**66*/"Days",	/**days**/
            /**67*/ "Nr cig",	 /**cigarette**/	
            /**68*/"Min",   /** minute **/

            /**69*/"Please register your mobile phone number inlcuding the international prefix WITHOUT '+' or '00'\n(e.q. For Germany: 49AAABBBCCCC\nFor Italy: 39AAABBBCCCC\nFor UK: 44AAABBBCCCC)",		  
    		
           /**70*/ "Your data was recorded on our server and for you was attributed an security code : ",
           /**71*/"\nNow you are ready for activating the application",

        	/**72*/"ACTIVATION",            
            
            /**73*/"Your number was once recorded in our base.\nWe sent again the security code at the email address provided in first registration.\nPlease check your email and enter the security code for activating the application.",                     
            /**74*/"", 
            /**75*/"Please enter the security code",
            /**76*/"Initializing...",
            
            /**77*/"7.Blog",
            /**78*/"You post was recorded. \nYou can see it on:\nhttp://sample-host.example/blog/",
        		
            /**79*/"/",
         
        	/**80*/"SUBJECT:\n(Latin letters only)",	
        
        	/**81*/"TEXT:\n(Latin letters only)",	
        
        	/**82*/"The subject or text fields are empty...",	
                
        	/**83*/"www.sample-host.example,\n " +   
                "© 2007-2008 All rights reserved" + 
                "\nSoftware is provided 'AS IS' without warranty of any kind." +
                "\nIn no event, shall we be liable for any claim, damages or other liability.",
                
                
            /**84*/"INFO",         
        	/**85*/ "QSM I",
            /**86*/ "4.Smoking Facts",
            /**87*/"It seems this cigarette  is not your first of the day, if is true:\nEscape this menu and choose 'Smoke Now'...",
            /**88*/"Sorry, but for building the individual program for you, we will need at least two smoked cigarettes ...",
            /**89*/"FACTS",
            
            /**90*/"5.Calculator",
            /**91*/"What does a pack of 20 cigarettes cost you?",
            /**92*/"How many cigarettes do you smoke per day?",
            /**93*/"For how many years have you smoked?",
         
            /**94*/"Euro",

            /**95*/"You have smoked roughly : ",
            /**96*/" cigarettes and spent : ",
            /**97*/"\nSmoking cigarettes costs you : ",
            /**98*/"\nper week : ",
            /**99*/"\nper month  : ",
            /**100*/"\nper year : ",
            							
            /**101*/"\nBased on the national average of cigarettes smoked and the average seven years of life lost due to smoking, " +
            			"smokers lose 5 1/2 minutes of life per cigarette smoked. At this rate, your life may be shortened by as much " +
            			"as ",
            /**102*/" hours per year. This works out to ",
            /**103*/" days lost per year.",
        		
            /**104*/"\nOver the last smoking years, you may have already shortened your life by  ",
            /**105*/" days!",
        	
            /**106*/"\nIf you continue smoking you will smoke and will spend :",
            /**107*/"\n* per year : ",
            /**108*/"\n* per 5 years : ",
            /**109*/"\n* per 10 years : ",
            /**110*/"\nDon't forget that each of these cigarettes decreases your lifespan too!",
            				                 
            /**111*/ " cigarettes",
            /**112*/ "Result",	
            /**113*/ "Enter nonzero values !",	
        	
            /**114*/ "There is not enough memory to complete this operation !\nTo continue running app, please remove some unused applications ...",	
            /**115*/ "Wrong Code !",      
       
        };
        // Fragments are joined around numbers by the caller. For example, entry 16, then 25, then
        // entry 17 gives Smoke recorded... Previous cig was smoked: 25 minutes ago...at [, and the
        // caller supplies the rest. Pairs 95 and 96, 101 to 103, and 104 and 105 work the same
        // way. Many fragments begin with a space or newline so they can be appended directly.
        // Entries 55 and 56 begin with a space, so they read as a continuation of whatever text
        // the caller puts before them.
        result = textInfo[id];
        // Every entry is a compile-time constant, so the same id always returns the same interned
        // String instance.
        return result;
	}
	  
}
