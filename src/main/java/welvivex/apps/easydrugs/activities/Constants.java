/*
 * Holds shared string keys: names for stored values, Intent extra keys passed between activities,
 * and preference keys. For drug lists, INTENT_DRUG_LIST_TYPE carries one of the list-type values
 * and a second extra carries the id. CategoryList and CompanyList pair the CATEGORY and COMPANY
 * types with INTENT_CATEGORY and INTENT_COMPANY.
 */
package welvivex.apps.easydrugs.activities;

public class Constants {

    //region Briefcase Keys
    public final static String RECENT_DRUGS = "RECENT_DRUGS";
    public final static String RECENT_AIS = "RECENT_AIS";
    public final static String SIMILAR_DRUG_IDS = "SIMILAR_DRUG_IDS";
    public final static String STATE_RESULT = "STATE_RESULT";
    //endregion

    //region Intent Keys
    public final static String INTENT_DRUG_ID = "INTENT_DRUG_ID";
    public final static String INTENT_DRUG_NAME = "INTENT_DRUG_NAME";
    /**
     * Values stored under this key are taken from the INTENT_DRUG_LIST_TYPE_* constants that
     * follow, not from free text.
     */
    public final static String INTENT_DRUG_LIST_TYPE = "DRUG_LIST_TYPE";
    public final static String INTENT_DRUG_LIST_TYPE_CATEGORY = "DRUG_LIST_TYPE_CATEGORY";
    public final static String INTENT_DRUG_LIST_TYPE_AI = "DRUG_LIST_TYPE_AI";
    public final static String INTENT_AI = "AI";
    public final static String INTENT_DRUG_LIST_TYPE_COMPANY = "DRUG_LIST_TYPE_COMPANY";
    public final static String INTENT_DRUG_LIST_TYPE_SEARCH = "DRUG_LIST_TYPE_SEARCH";
    public final static String INTENT_DRUG_LIST_TYPE_SIMILAR = "INTENT_DRUG_LIST_TYPE_SIMILAR";
    public final static String INTENT_DRUG_LIST_TYPE_RECENT = "INTENT_DRUG_LIST_TYPE_RECENT";
    public final static String INTENT_DRUG_LIST_TYPE_SMART_SEARCH = "INTENT_DRUG_LIST_TYPE_SMART_SEARCH";


    public static final String INTENT_AI_ID = "INTENT_AI_ID";
    /**
     * Ids under these keys are written with String.valueOf rather than as longs, so readers must
     * fetch them with getStringExtra.
     */
    public final static String INTENT_CATEGORY = "CATEGORY";
    public final static String INTENT_COMPANY = "COMPANY";
    public final static String INTENT_KEYWORD = "KEYWORD";
    public final static String INTENT_SEARCH_TYPE = "SEARCH_TYPE";
    public final static String INTENT_SEARCH_TYPE_DRUG = "SEARCH_TYPE_DRUG";
    public final static String INTENT_SEARCH_TYPE_AI = "SEARCH_TYPE_AI";
    //endregion

    //region Preference Keys
    public final static String INVITED_TO_FB = "INVITED_TO_FB";
    public final static String INVITED_TO_PRO = "INVITED_TO_PRO";
    public static final String PREF_HELP_SMART_SEARCH = "PREF_HELP_SMART_SEARCH";
    //endregion

    public static final String ALPHABET = "";
}
