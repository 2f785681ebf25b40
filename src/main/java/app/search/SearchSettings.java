/*
 * Extends SearchQueryBase with three boolean settings, each with a getter and a setter: whether
 * the settings are active, whether results are given per line, and whether jump search mode is on.
 * It also declares a run of numbered byte options and a set of lowercase string keys, all as
 * static fields.
 */
package app.search;

/**
 * Search options, with flags for the active state, line results and jump search mode.
 */
public class SearchSettings extends SearchQueryBase {
   

	private static char SMILEY_MARK = '\u263a';

	/**
	 * Each OPTION_n equals its own suffix, from 0 through 43. Like every static field here it is
	 * not final, so any assignment within the class would change it for all instances.
	 */
	private static byte OPTION_0 = 0;
	private static byte OPTION_1 = 1;
	private static byte OPTION_2 = 2;
	private static byte OPTION_3 = 3;
	private static byte OPTION_4 = 4;
	private static byte OPTION_5 = 5;
	private static byte OPTION_6 = 6;
	private static byte OPTION_7 = 7;
	private static byte OPTION_8 = 8;
	private static byte OPTION_9 = 9;
	private static byte OPTION_10 = 10;
	private static byte OPTION_11 = 11;
	private static byte OPTION_12 = 12;
	private static byte OPTION_13 = 13;
	private static byte OPTION_14 = 14;
	private static byte OPTION_15 = 15;
	private static byte OPTION_16 = 16;
	private static byte OPTION_17 = 17;
	private static byte OPTION_18 = 18;
	private static byte OPTION_19 = 19;
	private static byte OPTION_20 = 20;
	private static byte OPTION_21 = 21;
	private static byte OPTION_22 = 22;
	private static byte OPTION_23 = 23;
	private static byte OPTION_24 = 24;
	private static byte OPTION_25 = 25;
	private static byte OPTION_26 = 26;
	private static byte OPTION_27 = 27;
	private static byte OPTION_28 = 28;
	private static byte OPTION_29 = 29;
	private static byte OPTION_30 = 30;
	private static byte OPTION_31 = 31;
	private static byte OPTION_32 = 32;
	private static byte OPTION_33 = 33;
	private static byte OPTION_34 = 34;
	private static byte OPTION_35 = 35;
	private static byte OPTION_36 = 36;
	private static byte OPTION_37 = 37;
	private static byte OPTION_38 = 38;
	private static byte OPTION_39 = 39;
	private static byte OPTION_40 = 40;
	private static byte OPTION_41 = 41;
	private static byte OPTION_42 = 42;
	private static byte OPTION_43 = 43;

	/**
	 * These keys are lowercase words with no separators. The filter keys add a filter prefix to
	 * the must and must-not forms.
	 */
	private static String MUST_TITLE_KEY = "musttitle";
	private static String MUST_NOT_TITLE_KEY = "mustnottitle";
	private static String FILTER_MUST_KEY = "filtermust";
	private static String FILTER_MUST_NOT_KEY = "filtermustnot";
	private static String FILTER_MUST_TITLE_KEY = "filtermusttitle";
	private static String FILTER_MUST_NOT_TITLE_KEY = "filtermustnottitle";

	// ---------------Search kulcsok------------------------------------
	private static String SEARCH_TYPE_KEY = "searchtype";
	private static String ROW_SEARCH_KEY = "rowsearch";
	private static String IN_PARAGRAPH_KEY = "inparagraph";
	private static String IDS_KEY = "ids";
	private static String LINE_RESULTS_KEY = "lineresults";
	private static String SEARCH_IN_TEXT_KEY = "searchintext";
	private static String SEARCH_IN_TITLE_KEY = "searchintitle";

	/**
	 * Expression and negation keys come in a plain form and a title form, and the title form
	 * begins with title.
	 */
	private static String EXPRESSION_KEY = "expression";
	private static String NEGATION_KEY = "negation";
	private static String TITLE_EXPRESSION_KEY = "titleexpression";
	private static String TITLE_NEGATION_KEY = "titlenegation";
	private static String FILTERS_KEY = "filters";
	private static String NEXT_TERM_KEY = "nextterm";

	/**
	 * The favorites, history, jump search mode and merge years keys follow the same lowercase
	 * pattern.
	 */
	private static String FAVORITES_KEY = "favorites";
	private static String HISTORY_KEY = "history";
	private static String JUMP_SEARCH_MODE_KEY = "jumpsearchmode";
	private static String MERGE_YEARS_KEY = "mergeyears";
	
	 /**
	  * This field is protected, so subclasses can read or set it directly without going through
	  * setActive. Like any unset boolean field it starts false.
	  */
	 protected boolean active;
	    
	 public final boolean isActive(){
			return active;
		}
	 
	 public final void setActive(boolean active){
			this.active = active;
		}
	 
	 /**
	  * Starts false. The setter's parameter is named fullResults, but it sets this flag.
	  */
	 private boolean lineResults = false;
	    
		public final boolean getLineResults(){
			return lineResults;
		}
		public final void setLineResults(boolean fullResults){
			this.lineResults = fullResults;
		}
		
		/**
		 * Starts false. Because the field is private, outside this class only setJumpSearchMode
		 * changes it.
		 */
		private boolean jumpSearchMode = false;
		public final boolean getJumpSearchMode(){
			return jumpSearchMode;
		}
		public final void setJumpSearchMode(boolean jumpSearchMode){
			this.jumpSearchMode = jumpSearchMode;
		}


}
