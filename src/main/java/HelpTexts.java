/**
 * Supplies help and disclaimer text by index from a fixed table of eight strings. The table is
 * built inside getText on every call, so there is no shared state and no call order to respect.
 * Entries 0 to 4 describe the menu items in order, and every entry after the first starts with a
 * newline, so consecutive entries can be joined into one help page. Entries 5 and 6 describe the
 * two program stages, and entry 7 is the disclaimer, which has no leading newline.
 */
public final class HelpTexts {
	
	/**
	 * Empty package-private constructor; all callers go through the static getText.
	 */
	HelpTexts() {
    }
	  
	// help and disclaimer texts by index
	public static String getText( int id ) {
		String result;
        // Entry 0 covers menu items 1 to 3, entry 1 item 4 with its five sub-items, entry 2 item
        // 5, entry 3 item 6 and entry 4 item 7, so the menu numbers in the text run in the same
        // order as the indices.
        String[] infos = {
            "Menu:\n" + 
            	 "1.Smoke now - press each time you smoke a cigarette.\n" +
            	 "2.Cancel last - you may cancel your last cigarettes, " +
            	 "if for some reasons you have not smoked the last cigarette.\n" +
            	 "3.First Cig-Day - click every morning when you smoke your first cigarette of the day.",
            
            
            "\n4.Statistics:\n" + 
             "* 1.General - general statistic about your smoking in the QSM - Stage I.\n" + 
             "* 2.Graph Cig - The Trend report shows the number of cigarettes you have smoked per day.\n" + 
             "* 3.Graph Time - The Trend report shows the average time between the cigarettes.\n" +
             "* 4.Smoking Facts - Facts about smoking, harmful effects of smoking.\n" +
             "* 5.Calculator - Smoking Calculator: the impact of smoking on your wallet as well as your health.",
            
            "\n5.Send - This action will send your collected data to our server...That mean you finished the first stage of QSM program and you are ready pass to the Stage II.",
            
            "\n6.Options:\n" +
             "* 1.Reset - This action will delete all collected data...And you will be able to restart the Stage I of your QSM program.\n" +
             "* 2.Invite friends - this action will send a standard email-invitation to your friends smokers for try the QuitSmokingMobile app.\n" +
             "* 3.My info - your personal information - filled at registration.",
            
            "\n7.Blog - you have the opportunity to have your online 'quit smoking diary' which will be stored on the our server and send messages directly from your mobile phone.",
                        
            "\nStage I (2-4 days): You smoke at your normal rate and use the QuitSmokingMobile app smoke button to " +
            		"record every cigarette you smoke. QuitSmokingMobile uses this information to form your personal quit plan.",
            
            "\nStage II (14 - 34 days): QuitSmokingMobile helps you follow your quit plan by prompting you when to smoke. " +
            		"Each day you smoke less and gradually reduce you nicotine dependence while preparing yourself to quit for good.",
            		
            "QuitSmokingMobile provides this software as an aid to help with quitting smoking. " +
            		"Before attempting to give up cigarettes, please consult with your doctor. QuitSmokingMobile " +
            		" accepts no responsibility for any consequences resulting from using this software and does not " +
            		"guarantee the results. Quitting smoking requires willpower. Good luck with the quitting process !",
            		
            
            };
            // The id indexes the array directly, so any value outside 0 to 7, negative included,
            // throws ArrayIndexOutOfBoundsException instead of returning text.
            result = infos[id];
            return result;
	}
	  
}
