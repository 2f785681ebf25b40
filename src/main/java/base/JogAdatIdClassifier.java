/*
 * Assigns each integer id to a class code by fixed interval lists, answers membership questions
 * and builds textual search conditions for those classes. The static block registers the intervals
 * in ranges and then derives the classById lookup table from them; the is* predicates and the
 * condition builders ask ranges, while getClassId reads the table. Both stores must come from the
 * same intervals to agree, and checkClassMatch logs both answers for an id so they can be
 * compared.
 */
package base;

import app.AppUtil;

/**
 * Az ID-kat és azokhoz tartozó ID szerinti feltételeket kezelő osztály
 *
 */
public class JogAdatIdClassifier{
		/**
		 * Code for ids in no class or above the table bound; 0 is also the default value of a new
		 * byte array element.
		 */
		private static final byte CLASS_UNKNOWN=0;
		
		/**
		 * Codes 1 to 7 are stored as bytes in classById, so any new code must fit in a byte.
		 */
		private static final byte CLASS_JSZ=1;
		private static final byte CLASS_JSZ_SYSTEMID=2;
		private static final byte CLASS_TEST=3;
		private static final byte CLASS_EU=4;
		
		private static final byte CLASS_BH=5;
		private static final byte CLASS_FORM_OR_TEMPLATE=6;
		private static final byte CLASS_COMMENTARY=7;
		
		
		
		/**
		 * One past the largest id the table lookup accepts: getClassById returns CLASS_UNKNOWN for
		 * any id of 1000001 or more.
		 */
		private static final int MAX_ID=1000001;

		/**
		 * Interval registry, filled once in the static block; source for the predicates and the
		 * condition text.
		 */
		private static IntervalMap ranges = new IntervalMap();

		/**
		 * Overwritten during class initialization by the table returned from
		 * ranges.toLookupTable().
		 */
		private static byte[] classById = new byte[MAX_ID];
		
		
		static{
            /* A számokat itt ne írjuk 0-val kezdve, mert azokat oktálisnak veszi. */
            
			ranges.add(CLASS_JSZ, new IdInterval(1, 79899));
			// CLASS_JSZ and CLASS_BH each own three separate intervals; the JSZ system ids sit
			// directly after the first JSZ interval, at 79900 to 79999.
			ranges.add(CLASS_JSZ, new IdInterval(400000, 499999));
			ranges.add(CLASS_JSZ, new IdInterval(630000, 699999));
			ranges.add(CLASS_JSZ_SYSTEMID, new IdInterval(79900, 79999));
			ranges.add(CLASS_TEST, new IdInterval(80000, 99999));
			ranges.add(CLASS_EU, new IdInterval(100000, 299999));
			ranges.add(CLASS_BH, new IdInterval(300000, 399999));
			ranges.add(CLASS_BH, new IdInterval(500000, 599999));
			ranges.add(CLASS_BH, new IdInterval(800000, 999999));
			// Forms and templates take 600000 to 629999 and JSZ resumes at 630000, so ids in the
			// 600000s split between two classes.
			ranges.add(CLASS_FORM_OR_TEMPLATE, new IdInterval(600000, 629999));
			ranges.add(CLASS_COMMENTARY, new IdInterval(700000, 799999));
	
			// Must run after every add call; an interval added later would be seen by the
			// predicates but not by getClassId.
			classById = ranges.toLookupTable();
		}
		
		/**
		 * Visszaadja, hogy az adott ID a CLASS_JSZ_SYSTEMID osztályba tartozik-e.
		 */
		public static boolean isJszSystemId(final int id) {
			return isIdInClass(id, CLASS_JSZ_SYSTEMID);
		}
	
		
		public static boolean isJsz(final int id) {
			// System ids count as JSZ here, although getClassId reports them with their own code:
			// 79950 gives true here and code 2 there.
			if (isIdInClass(id, CLASS_JSZ) || isIdInClass(id, CLASS_JSZ_SYSTEMID)) {
				return true;
			}
			return false;
		}
		
		
		public static boolean isTest(final int id) {
			return isIdInClass(id, CLASS_TEST);
		}
		
		
		public static boolean isEu(final int id) {
			return isIdInClass(id, CLASS_EU);
		}
		
		
		/**
		 * Visszaadja, hogy az adott ID a CLASS_FORM_OR_TEMPLATE osztályba tartozik-e.
		 */
		public static boolean isFormOrTemplate(final int id) {
			return isIdInClass(id, CLASS_FORM_OR_TEMPLATE);
		}
		
		
		/**
		 * Visszaadja, hogy az adott ID a CLASS_BH osztályba tartozik-e.
		 */
		public static boolean isBh(final int id) {
			return isIdInClass(id, CLASS_BH);
		}
		

		/**
		 * Visszaadja, hogy az adott ID a CLASS_COMMENTARY osztályba tartozik-e.
		 */
		public static boolean isCommentary(final int id) {
			return isIdInClass(id, CLASS_COMMENTARY);
		}
		
		
		/**
		 * Visszaadja a CLASS_JSZ osztály azonosítóira vonatkozó feltételt string formátumban
		 * @param conditionColStuff: az ID oszlopa, és esetleg tabla prefixe
		 */
		private static String jszCondition(String conditionColStuff){
			return conditionFor(CLASS_JSZ, conditionColStuff);
		}

		private static String jszSystemIdCondition(String conditionColStuff) {
			return conditionFor(CLASS_JSZ_SYSTEMID, conditionColStuff);
		}

		private static String testCondition(String conditionColStuff){
			return conditionFor(CLASS_TEST, conditionColStuff);
		}
		private static String notTestCondition(String conditionColStuff){
			// Built by negatedConditionFor, which yields the literal false when the class clause
			// is empty.
			return negatedConditionFor(CLASS_TEST, conditionColStuff);
		}
		private static String euCondition(String conditionColStuff){
			return conditionFor(CLASS_EU, conditionColStuff);
		}
		
		
		/**
		 * Visszaadja a CLASS_BH osztály azonosítóira vonatkozó feltételt string formátumban
		 * @param conditionColStuff: az ID oszlopa, és esetleg tabla prefixe
		 */
		private static String bhCondition(String conditionColStuff) {
			return conditionFor(CLASS_BH, conditionColStuff);
		}

		
		/**
		 * Visszaadja a formok és sablonok azonosítóit tartalmazó feltételt string formátumban
		 * @param conditionColStuff: az ID oszlopa, és esetleg tabla prefixe
		 */
		private static String formOrTemplateCondition(String conditionColStuff){
			return conditionFor(CLASS_FORM_OR_TEMPLATE, conditionColStuff);
		}
		
		
		/**
		 * Visszaadja a CLASS_COMMENTARY osztály azonosítóira vonatkozó feltételt string formátumban
		 * @param conditionColStuff: az ID oszlopa, és esetleg tabla prefixe
		 */
		private static String commentaryCondition(String conditionColStuff) {
			return conditionFor(CLASS_COMMENTARY, conditionColStuff);
		}

		private static String notCommentaryCondition(String conditionColStuff) {
			return negatedConditionFor(CLASS_COMMENTARY, conditionColStuff);
		}
		
		
		
		private static byte getClassById(final int id){
			// Ids above 1000000 never reach the array; smaller ids index classById directly.
			if (id > MAX_ID-1) {
				return CLASS_UNKNOWN;
			}
			return classById[id];
		}
		
		public static byte getClassId(final int id){
			// Non-strict lookup: JSZ ids keep CLASS_JSZ.
			return getClassIdImp(id, false);
		}
		
		/** 
		 * a {@code getClassId(int)} szigorú változata: CLASS_JSZ osztályú
		 * ID-re CLASS_UNKNOWN értéket ad.
		 */
		private static byte getClassIdStrict(final int id){
			return getClassIdImp(id, true);
		}
		
		private static byte getClassIdImp(final int id, final boolean strict){
			byte classById = getClassById(id);
			// Only CLASS_JSZ is hidden in strict mode: 450000 yields 1 normally and 0 when strict,
			// while system id 79950 stays 2 either way.
			return strict && classById == CLASS_JSZ ? CLASS_UNKNOWN : classById;
		}
		
		
		
		private static boolean isIdInClass(final int id, final byte clazz){
			// Answers from the interval registry, not from classById.
			return ranges.containsInClass(id, clazz); 
		}
		
		
		/** keresési feltételt ad vissza 
		 * @param clazz
		 * @param conditionColStuff: az ID oszlopa, és esetleg tabla prefixe
		 */
		private static String conditionFor(final byte clazz, String conditionColStuff) {
			// Text comes from ranges.toClause for all intervals of the class, with
			// conditionColStuff passed through as the column reference.
			return ranges.toClause(clazz, conditionColStuff);
		}


		/**
		 * Az adott osztály feltételének tagadását adja vissza; üres feltétel esetén "false"-t.
		 * @param clazz
		 * @param conditionColStuff
		 */
		private static String negatedConditionFor(final byte clazz, String conditionColStuff) {
			String clause;
			// Assigns and tests the clause in one step; a non-empty clause X comes back as ( NOT X
			// ).
			if ((clause = ranges.toClause(clazz, conditionColStuff)).length()==0)return "false";
			return "( NOT "+ clause+" )";
		}

		
		private static boolean isEligible(int id) {
			// Union of JSZ (system ids included), TEST, EU and form or template ids; 650000 is
			// eligible as JSZ, 620000 as form or template.
			return (isJsz(id) || isIdInClass(id, CLASS_TEST) || isIdInClass(id, CLASS_EU) || isIdInClass(id, CLASS_FORM_OR_TEMPLATE));
		}
		private static boolean isBhOrCommentary(int id) {
			// The complementary group of classes; ids in none of the registered intervals fail
			// both this and isEligible.
			return (isIdInClass(id, CLASS_BH) || isIdInClass(id, CLASS_COMMENTARY));
		}

		
		/**
		 * Belső határintervallum ellenőrző
		 * @param eligibleIds
		 * @param clazz
		 */
		private static void checkClassIds(final String debugMsg,
				final int[] eligibleIds, final byte clazz) {
			// Each id is expected to have exactly class clazz, both in the table and in ranges.
			for (int i = 0; i < eligibleIds.length; i++) {
				checkClassMatch(debugMsg, eligibleIds[i], clazz, true/*success if id is eligible*/);
			}
		}

		private static void checkMismatches(final String debugMsg,
				final int[] notEligibleIds, final byte[] unwantedClasses) {
			for (int i = 0; i < notEligibleIds.length; i++) {
				for (int j = 0; j < unwantedClasses.length; j++) {
					// Every pairing of id and unwanted class is checked, so 3 ids and 2 classes
					// make 6 checks, each expecting no match.
					checkClassMatch(debugMsg, notEligibleIds[i], unwantedClasses[j], false/*fail if this id is eligible*/);
				}
			}
		}

		private static void checkClassMatch(final String debugMsg,
				final int id, final byte clazz, final boolean positiveCheck) {
			// Parsed as (getClassById(id) == clazz) == positiveCheck, so the check passes when the
			// table's match result equals the expectation; otherwise the message gets the HIBA
			// prefix.
			if (getClassById(id) == clazz == positiveCheck) {
				AppUtil.logMessage(debugMsg+": JogAdatIdClassifier.getClassById( "
						+id+" ) "+(positiveCheck?"==":"!=")+" "+clazz);
			} else {
				AppUtil.logMessage("HIBA: "+debugMsg+": JogAdatIdClassifier.getClassById( "
						+id+" ) "+(positiveCheck?"==":"!=")+" "+clazz);
			}
			// Repeats the check against ranges, so a disagreement between table and intervals
			// shows as one passing line and one HIBA line.
			if (isIdInClass(id, clazz) == positiveCheck) {
				AppUtil.logMessage(debugMsg+": JogAdatIdClassifier.isIdInClass( "
						+id+", "+clazz+" ) == "+positiveCheck);
			} else {
				AppUtil.logMessage("HIBA: "+debugMsg+": JogAdatIdClassifier.isIdInClass( "
						+id+", "+clazz+" ) == "+positiveCheck);
			}
		}
		
		/**
		 * Belső teszteló kód
		 * @param args
		 */
		public static void main(String[] args) {
			AppUtil.logMessage("Test start.");
			
			checkClassIds("CLASS_JSZ kereses", new int[] {}, CLASS_JSZ);
			checkClassIds("CLASS_JSZ_SYSTEMID kereses", new int[] {}, CLASS_JSZ_SYSTEMID);
			checkClassIds("CLASS_TEST kereses", new int[] {}, CLASS_TEST);
			checkClassIds("CLASS_EU kereses", new int[] {}, CLASS_EU);
			checkClassIds("CLASS_BH kereses", new int[] {}, CLASS_BH);
			checkClassIds("CLASS_FORM_OR_TEMPLATE kereses", new int[] {}, CLASS_FORM_OR_TEMPLATE);
			checkClassIds("CLASS_COMMENTARY kereses", new int[] {}, CLASS_COMMENTARY);

			checkMismatches("CLASS_JSZ nem-egyezes", 
					new int[] {  }, 
					new byte[] { }
					);
			checkMismatches("CLASS_JSZ_SYSTEMID nem-egyezes", new int[] {  }, 
					new byte[] { }
					);
			checkMismatches("CLASS_TEST nem-egyezes", new int[] {  }, 
					new byte[] { }
					);
			checkMismatches("CLASS_EU nem-egyezes", new int[] {  }, 
					new byte[] { }
					);
			checkMismatches("CLASS_BH nem-egyezes", new int[] {  }, 
					new byte[] { }
					);
			checkMismatches("CLASS_FORM_OR_TEMPLATE nem-egyezes", new int[] {  }, 
					new byte[] { }
					);
			checkMismatches("CLASS_COMMENTARY nem-egyezes", new int[] {  }, 
					new byte[] { }
					);
			
			// Logs generated clause text for a column reference with a table prefix, then the
			// negated TEST clause.
			AppUtil.logMessage(conditionFor(CLASS_JSZ, "mezonev.as"));
			AppUtil.logMessage(negatedConditionFor(CLASS_TEST, "mezonev.*as"));
			
			// Hand-written range expressions are logged under the generated clauses so the two can
			// be compared by eye; nothing is asserted.
			final String jszRanges="ID >= 1 and ID < 80000 or ID>=100000 and ID<200000 ";
			final String jszClause=jszCondition("")+""+jszSystemIdCondition("")+""+euCondition("");
			final String bhRanges="ID >= 300000 and ID < 400000";
			final String bhClause=bhCondition("");

			final String commentaryRanges="ID >= 700001 and ID < 800000";
			// Puts an explicit lower bound of 700001 in front of the generated commentary clause.
			final String commentaryClause="( ID >= 700001 AND "+commentaryCondition("")+")";

			final String formRanges="ID >= 600000 and ID < 700000";
			final String formClause=formOrTemplateCondition("");
			
			
			final String jszRangesAlt="";
			final String jszClauseAlt=jszCondition("")+""+jszSystemIdCondition("")+""+euCondition("");
			final String bhRangesAlt="";
			final String bhClauseAlt=bhCondition("");

			final String commentaryRangesAlt="";
			// Same construction with the column written as jm.ID.
			final String commentaryClauseAlt="( jm.ID >= 700001 AND "+commentaryCondition("")+")";

			final String formRangesAlt="";
			final String formClauseAlt=formOrTemplateCondition("");


			final String jszRangesAlt2="";
			final String jszClauseAlt2=jszCondition("")+""+jszSystemIdCondition("")+""+euCondition("");
			final String bhRangesAlt2="";
			final String bhClauseAlt2=bhCondition("");

			final String commentaryRangesAlt2="";
			final String commentaryClauseAlt2="" +commentaryCondition("")+")";

			final String formRangesAlt2="";
			final String formClauseAlt2=formOrTemplateCondition("");

			// Joined with empty separators, so the class clauses follow one another without spaces
			// or operators.
			final String classClausesAlt=jszClauseAlt+""+bhClauseAlt+""+commentaryClauseAlt+""+formClauseAlt;
			final String classRangeAlt=jszRangesAlt+""+bhRangesAlt+""+commentaryRangesAlt+""+formRangesAlt;

			final String classClausesAlt2=jszClauseAlt2+""+bhClauseAlt2+""+commentaryClauseAlt2+""+formClauseAlt2;
			final String classRangeAlt2=jszRangesAlt2+""+bhRangesAlt2+""+commentaryRangesAlt2+""+formRangesAlt2;
			
			final String classClauses=jszClause+""+bhClause+""+commentaryClause+""+formClause;
			final String classRange=jszRanges+""+bhRanges+""+commentaryRanges+""+formRanges;
			
			
			
			// Each message pairs a generated clause with its hand-written range text on the next
			// line.
			AppUtil.logMessage(""+jszClause+"\n"+jszRanges);
			AppUtil.logMessage("COMPARE bh:\n"+bhClause+"\n"+bhRanges);
			AppUtil.logMessage("COMPARE komm:\n"+commentaryClause+"\n"+commentaryRanges);
			AppUtil.logMessage("COMPARE im_fny:\n"+formClause+"\n"+formRanges);
			
			AppUtil.logMessage(""+jszClauseAlt+"\n"+jszRangesAlt);
			AppUtil.logMessage("COMPARE bh1:\n"+bhClauseAlt+"\n"+bhRangesAlt);
			AppUtil.logMessage("COMPARE komm1:\n"+commentaryClause+"\n"+commentaryRangesAlt);
			AppUtil.logMessage("COMPARE im_fny1:\n"+formClauseAlt+"\n"+formRangesAlt);
			
			AppUtil.logMessage(""+jszClauseAlt2+"\n"+jszRangesAlt2);
			AppUtil.logMessage("COMPARE bh2:\n"+bhClauseAlt2+"\n"+bhRangesAlt2);
			AppUtil.logMessage("COMPARE komm2:\n"+commentaryClauseAlt2+"\n"+commentaryRangesAlt2);
			AppUtil.logMessage("COMPARE im_fny2:\n"+formClauseAlt2+"\n"+formRangesAlt2);
			
			AppUtil.logMessage("COMPARE:\n"+classClauses+"\n"+classRange);
			AppUtil.logMessage("COMPARE:\n"+classClausesAlt2+"\n"+classRangeAlt2);
			AppUtil.logMessage("COMPARE:\n"+classClausesAlt+"\n"+classRangeAlt);
			AppUtil.logMessage("COMPARE:\n"+classClauses+"\n"+classRange);
			AppUtil.logMessage("COMPARE:\n"+classClausesAlt2+"\n"+classRangeAlt2);

			AppUtil.logMessage("Test vege.");
		}

}
