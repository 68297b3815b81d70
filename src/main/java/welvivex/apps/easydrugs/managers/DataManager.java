/*
 * Reads the drug catalogue from a local SQLite database and maps the rows to Company, AI, Category
 * and Drug objects or to plain names. Each method that queries opens its own SQLiteHelper with the
 * DBConstants name and version, runs one query, copies the cursor rows into a new list or a single
 * object, then closes the cursor and the helper, so no connection is kept between calls. The
 * recent lists read quoted, comma-separated ids from RecentItemsManager. getDrugSimilars builds
 * ids in the same format for getDrugsWithIds, and both formats pass through splitIds and
 * placeholders to become bound query arguments.
 */
package welvivex.apps.easydrugs.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.entities.Category;
import welvivex.apps.easydrugs.entities.Company;
import welvivex.apps.easydrugs.entities.Drug;

import java.util.ArrayList;
import java.util.List;

import yogurt.apps.utils.SQLiteHelper;

public class DataManager {
    /**
     * Used to build each SQLiteHelper and, in the recent lists, to read preferences; it is held
     * for the lifetime of the manager.
     */
    private Context context;

    public DataManager(Context context) {
        this.context = context;
    }

    public List<Company> getAllCompanies() {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        List<Company> result = new ArrayList<Company>();
        // A null column list returns every column, so the reads below rely on the table's column
        // order: _id first, then Name.
        Cursor cursor = database.query("Company", null, null, null, null, null, "Name COLLATE NOCASE");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned; every loop in this class has the same shape.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Company item = new Company();
            item.setId(cursor.getInt(0));
            item.setName(cursor.getString(1));
            result.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return result;
    }
    
	public List<AI> getAllAIs() {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();		
        List<AI> result = new ArrayList<AI>();
        // The same column-order rule as getAllCompanies applies: _id at 0, Name at 1.
        Cursor cursor = database.query("ActiveIngredient",null,null,null,null,null,"Name COLLATE NOCASE");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
           AI item = new AI();
           item.setId(cursor.getInt(0));
           item.setName(cursor.getString(1));
           result.add(item);
           cursor.moveToNext();
        }
        cursor.close();
		dbHelper.close();
		return result;
	}	

	public List<AI> searchAIs(String filter) {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();		
        List<AI> result = new ArrayList<AI>();
        // Wrapping the filter in % turns LIKE into a substring match, so "para" matches any name
        // that contains it. SQLite's LIKE ignores ASCII case, and a % or _ inside the filter also
        // acts as a wildcard. The filter is bound through ? and is never pasted into the SQL text.
        String[] args = {"%" + filter + "%"};
        Cursor cursor = database.query("ActiveIngredient",null,"Name LIKE ?",args,null,null,"Name COLLATE NOCASE");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
           	AI item = new AI();
           	item.setId(cursor.getInt(0));
           	item.setName(cursor.getString(1));
           	result.add(item);
           	cursor.moveToNext();
        }
        cursor.close();
		dbHelper.close();
		return result;
	}
	
    public List<Category> getParentCategories() {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        List<Category> result = new ArrayList<Category>();
        String[] args = {""};
        // Top-level categories are the rows whose Parent_id is null or equal to the bound
        // argument. All columns are returned and are read by position as _id, Parent_id, Name.
        Cursor cursor = database.query("Category", null, "Parent_id is null OR Parent_id=?", args, null, null, "Name COLLATE NOCASE");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category item = new Category();
            item.setId(cursor.getLong(0));
            item.setParentId(cursor.getLong(1));
            item.setName(cursor.getString(2));
            result.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return result;
    }
	
	public List<Category> getSubCategories(long parentId) {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();
        List<Category> result = new ArrayList<Category>();        
        // parentId is bound as its decimal text, so 7 becomes "7", which is then compared with
        // Parent_id.
        String[] args = {String.valueOf(parentId)};
        Cursor cursor = database.query("Category", null, "Parent_id=?", args, null, null, "Name COLLATE NOCASE");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
           Category item = new Category();
           item.setId(cursor.getLong(0));
           item.setParentId(cursor.getLong(1));
           item.setName(cursor.getString(2));
           result.add(item);
           cursor.moveToNext();
       }
       cursor.close();
		dbHelper.close();
		return result;
	}
		
	public List<Drug> getAllDrugs() {
	   	SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
	   	SQLiteDatabase database = dbHelper.open();
	   	List<Drug> result = new ArrayList<Drug>();
	   	// The LEFT OUTER JOIN keeps drugs that have no matching Form row, and their form name
	   	// comes back null. Columns 0 to 4 here are what the setters below read, and the other drug
	   	// list queries use the same order.
	   	String sqlQuery = 
			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
			"ORDER BY Medicine.Name COLLATE NOCASE";
	   	Cursor cursor = database.rawQuery(sqlQuery, null);
	   	cursor.moveToFirst();
	   	while (!cursor.isAfterLast()) {
	   		Drug item = new Drug();
	   		item.setId(cursor.getLong(0));
	   		item.setName(cursor.getString(1));
	   		item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
	   		result.add(item);
	   		cursor.moveToNext();
	   	}
	   	cursor.close();
	   	dbHelper.close();
	   	return result;
	}
	
	
	public List<Drug> getDrugsByCategory(String categoryId) {
	   	SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
	   	SQLiteDatabase database = dbHelper.open();
	   	List<Drug> result = new ArrayList<Drug>();
	   	// The category filter sits in the INNER JOIN condition, so only drugs linked to categoryId
	   	// through Medicine_Category are returned, and each link row yields one result row.
	   	String sqlQuery = 
	   			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
	   			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
	   			"INNER JOIN Medicine_Category ON Medicine._id = Medicine_Category.Medicine_id " + 
	   			"AND Medicine_Category.Category_id = ? ORDER BY Medicine.Name COLLATE NOCASE";
	   	String[] args = {categoryId};
	   	Cursor cursor = database.rawQuery(sqlQuery, args);
	   	cursor.moveToFirst();
	   	while (!cursor.isAfterLast()) {
	   		Drug item = new Drug();
	   		item.setId(cursor.getLong(0));
	   		item.setName(cursor.getString(1));
	   		item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
	   		result.add(item);
	   		cursor.moveToNext();
	   	}
	   	cursor.close();
	   	dbHelper.close();
	   	return result;
	}
	
	public List<Drug> getDrugsByAI(String aiid) {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
	   	SQLiteDatabase database = dbHelper.open();
	   	List<Drug> result = new ArrayList<Drug>();
	   	// The same join pattern as getDrugsByCategory, filtered through Medicine_ActiveIngredient
	   	// on the given ingredient id.
	   	String sqlQuery = 
	   			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
	   			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
	   			"INNER JOIN Medicine_ActiveIngredient ON Medicine._id = Medicine_ActiveIngredient.Medicine_id " +
	   			"AND Medicine_ActiveIngredient.ActiveIngredient_id = ? ORDER BY Medicine.Name COLLATE NOCASE";
	   	String[] args = {aiid};
	   	Cursor cursor = database.rawQuery(sqlQuery, args);
	   	cursor.moveToFirst();
	   	while (!cursor.isAfterLast()) {
	   		Drug item = new Drug();
	   		item.setId(cursor.getLong(0));
	   		item.setName(cursor.getString(1));
	   		item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
	   		result.add(item);
	   		cursor.moveToNext();
	   	}
	   	cursor.close();
	   	dbHelper.close();
	   	return result;
	}
	
	public List<Drug> getDrugsByCompany(String companyId) {
	   	SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
	   	SQLiteDatabase database = dbHelper.open();
	   	List<Drug> result = new ArrayList<Drug>();
	   	// Drugs are filtered directly on Medicine.Company_id, so an unknown id gives an empty
	   	// list.
	   	String sqlQuery = 
			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
			"WHERE Medicine.Company_id = ? " + 
			"ORDER BY Medicine.Name COLLATE NOCASE";
	   	String[] args = {companyId};
	   	Cursor cursor = database.rawQuery(sqlQuery, args);
	   	cursor.moveToFirst();
	   	while (!cursor.isAfterLast()) {
	   		Drug item = new Drug();
	   		item.setId(cursor.getLong(0));
	   		item.setName(cursor.getString(1));
	   		item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
	   		result.add(item);
	   		cursor.moveToNext();
	   	}
	   	cursor.close();
	   	dbHelper.close();
	   	return result;
	}
	
	public List<Drug> searchDrugs(String filter) {
	   	SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
	   	SQLiteDatabase database = dbHelper.open();
	   	List<Drug> result = new ArrayList<Drug>();
	   	String sqlQuery = 
			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
			"WHERE Medicine.Name LIKE ? " + 
			"ORDER BY Medicine.Name COLLATE NOCASE";
	   	// The same substring LIKE matching as searchAIs, applied to the medicine name.
	   	String[] args = {"%" + filter + "%"};
	   	Cursor cursor = database.rawQuery(sqlQuery, args);
	   	cursor.moveToFirst();
	   	while (!cursor.isAfterLast()) {
	   		Drug item = new Drug();
	   		item.setId(cursor.getLong(0));
	   		item.setName(cursor.getString(1));
	   		item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
	   		result.add(item);
	   		cursor.moveToNext();
	   	}
	   	cursor.close();
	   	dbHelper.close();
	   	return result;
	}

	public List<Drug> getRecentDrugs() {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();
		List<Drug> result = new ArrayList<Drug>();
		// The stored value holds quoted ids such as "'12','7'". splitIds removes the quotes and
		// commas so that each id becomes its own bound argument.
		String recent = RecentItemsManager.getRecent("RECENT_DRUGS",context);
		String[] recentIds = splitIds(recent);
		// With no recent ids, placeholders returns "", which gives IN (); SQLite accepts that and
		// matches no row. Results are sorted by name, not by how recently each drug was viewed.
		String sqlQuery = 
			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
			"WHERE Medicine._id IN (" + placeholders(recentIds.length) + ")" + 
			"ORDER BY Medicine.Name COLLATE NOCASE";
		Cursor cursor = database.rawQuery(sqlQuery, recentIds);
		cursor.moveToFirst();
		// Counts the rows read. The count is raised before the check, so rows 1 to 99 are added
		// and every row from the 100th on is read but skipped, which caps the list at 99 drugs.
		int DrugNumber=0;
		while (!cursor.isAfterLast()) {
			DrugNumber++;
			Drug item = new Drug();
			item.setId(cursor.getLong(0));
			item.setName(cursor.getString(1));
			item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
			if ( DrugNumber < 100)
				result.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return result;
	}
	
	/**
	 * ids is a comma-separated list, quoted or not, such as the string that getDrugSimilars
	 * returns.
	 */
	public List<Drug> getDrugsWithIds(String ids) {
       	SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
       	SQLiteDatabase database = dbHelper.open();
       	List<Drug> result = new ArrayList<Drug>();
       	String[] idArgs = splitIds(ids);
       	// Multiplying by 1 makes SQLite compare the price as a number, so "9" sorts before "10",
       	// where a text comparison would put "10" first.
       	String sqlQuery = 
    			"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form.Name, Medicine.Price " + 
    			"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
    			"WHERE Medicine._id IN (" + placeholders(idArgs.length) + ") ORDER BY Medicine.Price*1 ";
       	Cursor cursor = database.rawQuery(sqlQuery, idArgs);
       	cursor.moveToFirst();
       	while (!cursor.isAfterLast()) {
       		Drug item = new Drug();
       		item.setId(cursor.getLong(0));
       		item.setName(cursor.getString(1));
       		item.setSize(cursor.getString(2));
			item.setFormName(cursor.getString(3));
			item.setPrice(cursor.getString(4));
       		result.add(item);
       		cursor.moveToNext();
       	}
       	cursor.close();
       	dbHelper.close();
       	return result;
	}
	
	public List<AI> getDrugActiveIngredients(String drugId) {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        List<AI> result = new ArrayList<AI>();
        // Each AI keeps its concentration and unit id so that getDrugSimilars can match on them.
        // The unit table is LEFT joined, so an ingredient with no unit row still appears with a
        // null unit name. The drug filter sits in the inner join condition.
        String sqlQuery = 
    			"SELECT AI._id, AI.Name, MAI.Concentration, MAIU.Name, MAI.Unit_id " + 
    			"FROM ActiveIngredient AI " + 
    			"INNER JOIN Medicine_ActiveIngredient MAI ON AI._id = MAI.ActiveIngredient_id " +
    			"AND MAI.Medicine_id = ? " + 
    			"LEFT OUTER JOIN Medicine_ActiveIngredient_Unit MAIU ON MAI.Unit_id = MAIU ._id " +
    			"ORDER BY AI.Name COLLATE NOCASE";
        String[] args = {drugId};
        Cursor cursor = database.rawQuery(sqlQuery, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	AI item = new AI();
        	item.setId(cursor.getLong(0));
        	item.setName(cursor.getString(1));
        	item.setConcentration(cursor.getString(2));
        	item.setUnit(cursor.getString(3));
        	item.setUnit_id(cursor.getString(4));
        	result.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return result;
	}
	
	public List<Category> getDrugCategories(String drugId) {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        List<Category> result = new ArrayList<Category>();
        // Only _id and Name are selected, so no parent id is set on the returned categories.
        String sqlQuery = 
    			"SELECT Category._id, Category.Name  From Category " + 
    			"INNER JOIN Medicine_Category ON Category._id = Medicine_Category.Category_id " + 
    			"AND Medicine_Category.Medicine_id = ? " +
    			"ORDER BY Category.Name COLLATE NOCASE";
        String[] args = {drugId};
        Cursor cursor = database.rawQuery(sqlQuery, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
           Category item = new Category();
           item.setId(cursor.getLong(0));
           item.setName(cursor.getString(1));
           result.add(item);
           cursor.moveToNext();
       }
       cursor.close();
       dbHelper.close();
       return result;
	}
	
	public Company getDrugCompany(String drugId) {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        Company item = null;
        // Because of the INNER JOIN, an unknown drugId or a drug with no matching Company row
        // gives no row, and null is returned.
        String sqlQuery = "SELECT Company._id, Company.Name FROM Medicine " + 
        		"INNER JOIN Company ON Medicine.Company_id = Company._id AND Medicine._id = ?"; 
        String[] args = {drugId};
        Cursor cursor = database.rawQuery(sqlQuery, args);
        if (cursor.moveToFirst()) {
        	item = new Company();
        	item.setId(cursor.getLong(0));
        	item.setName(cursor.getString(1));
        }
        cursor.close();
        dbHelper.close();
        return item;
	}
	
	public Drug getDrug(String drugId) {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        Drug item = null;
        // This query adds Form._id at index 3, so the form name and the price sit at 4 and 5, one
        // place later than in the list queries.
        String sqlQuery = 
        		"SELECT Medicine._id, Medicine.Name, Medicine.Size, Form._id, Form.Name, Medicine.Price " +
        		"FROM Medicine LEFT OUTER JOIN Form ON Medicine.Form_id = Form._id " + 
        		"WHERE Medicine._id = ? ORDER BY Medicine.Name COLLATE NOCASE";
        String[] args = {drugId};
        Cursor cursor = database.rawQuery(sqlQuery, args);
        // Returns null when no drug has this id; otherwise only the first row is read.
        if (cursor.moveToFirst()) {
        	item = new Drug();
        	item.setId(cursor.getLong(0));
        	item.setName(cursor.getString(1));
        	item.setSize(cursor.getString(2));
        	item.setFormId(cursor.getString(3));
    		item.setFormName(cursor.getString(4));
    		item.setPrice(cursor.getString(5));
      }
      cursor.close();
      dbHelper.close();
      return item;
	}
	
    public List<String> getAllDrugNames() {
        SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
        SQLiteDatabase database = dbHelper.open();
        List<String> result = new ArrayList<String>();
        // Returns bare names in case-insensitive order with no DISTINCT, so two drugs that share a
        // name give two entries.
        String sqlQuery = 
			"SELECT Medicine.Name FROM Medicine " + 
			"ORDER BY Medicine.Name COLLATE NOCASE";       
        Cursor cursor = database.rawQuery(sqlQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	result.add(cursor.getString(0));
        	cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return result;
    }

	public List<String> getAllAINames() {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
     	SQLiteDatabase database = dbHelper.open();
     	List<String> result = new ArrayList<String>();
     	// The same as getAllDrugNames, for active ingredient names.
     	String sqlQuery = 
			"SELECT ActiveIngredient.Name FROM ActiveIngredient " + 
			"ORDER BY ActiveIngredient.Name COLLATE NOCASE";       
     	Cursor cursor = database.rawQuery(sqlQuery, null);
     	cursor.moveToFirst();
     	while (!cursor.isAfterLast()) {
     		result.add(cursor.getString(0));
     		cursor.moveToNext();
     	}
     	cursor.close();
     	dbHelper.close();
     	return result;
	}
	
	public List<AI> getRecentAIs() {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();
		List<AI> result = new ArrayList<AI>();
		// Works like getRecentDrugs but with no 99-row cap; updateRecent keeps at most 15 ids in
		// this list.
		String recent = RecentItemsManager.getRecent("RECENT_AIS",context);
		String[] recentIds = splitIds(recent);
		String sqlQuery = 
			"SELECT ActiveIngredient._id, ActiveIngredient.Name " + 
			"FROM ActiveIngredient WHERE ActiveIngredient._id IN (" + placeholders(recentIds.length) + ")" +
			"ORDER BY ActiveIngredient.Name COLLATE NOCASE";
		Cursor cursor = database.rawQuery(sqlQuery, recentIds);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AI item = new AI();
			item.setId(cursor.getLong(0));
			item.setName(cursor.getString(1));
			result.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return result;
	}
	
	public AI getAI(String aiid) {
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();
		AI item = null;
		// Returns null for an unknown id.
		String sqlQuery = 
			"SELECT ActiveIngredient._id, ActiveIngredient.Name " + 
			"FROM ActiveIngredient WHERE ActiveIngredient._id=? " +
			"ORDER BY ActiveIngredient.Name COLLATE NOCASE";
		String[] args = {aiid};
		Cursor cursor = database.rawQuery(sqlQuery, args);
		if (cursor.moveToFirst())
		{
			item = new AI();
			item.setId(cursor.getLong(0));
			item.setName(cursor.getString(1));
		}
		cursor.close();
		dbHelper.close();
		return item;
	}
	
	/**
	 * Finds other drugs with the same form and exactly the same set of active ingredients at the
	 * same concentration and unit, cheapest first. The result is their ids, quoted and
	 * comma-joined, for example "'12','7'". Each AI must carry its concentration and unit id, as
	 * the ones from getDrugActiveIngredients do.
	 */
	public String getDrugSimilars(String medId, String formId, List<AI> activeIngredients) {
		// With no ingredients there is nothing to match, so "" is returned before any database is
		// opened.
		if (activeIngredients.size() == 0)
			return "";
		
		// Arguments are added in the order their ? markers appear in the query: medId, formId,
		// then one triple per ingredient made of its id, concentration and unit id.
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(medId));
		args.add(String.valueOf(formId));
		String aiMatcher = "(MAI.ActiveIngredient_id = ? AND MAI.Concentration = ? AND MAI.Unit_id = ?)";
		args.add(String.valueOf(activeIngredients.get(0).getId()));
		args.add(String.valueOf(activeIngredients.get(0).getConcentration()));
		args.add(String.valueOf(activeIngredients.get(0).getUnit_id()));
		if (activeIngredients.size() > 1) {
			for (int i = 1; i < activeIngredients.size(); i++) {
				// Tabs separate the SQL pieces because they are joined without spaces; without a
				// separator, words such as "Medicine_id" and "FROM" would run together.
				aiMatcher += "\tOR\t(MAI.ActiveIngredient_id = ? AND MAI.Concentration = ? AND MAI.Unit_id = ?)";
				args.add(String.valueOf(activeIngredients.get(i).getId()));
				args.add(String.valueOf(activeIngredients.get(i).getConcentration()));
				args.add(String.valueOf(activeIngredients.get(i).getUnit_id()));
			}
		}
		SQLiteHelper dbHelper = new SQLiteHelper(context, DBConstants.DBName, DBConstants.DBVersion);
		SQLiteDatabase database = dbHelper.open();
		String result = "";
		// A candidate must pass two counts against n = activeIngredients.size(). The subquery
		// requires the candidate to have exactly n ingredient rows in total, and HAVING requires n
		// of its rows to match some triple. For n = 2 with A 500 mg and B 30 mg, a drug with just
		// those two passes. A drug with only A counts 1, and one with A, B and C has 3
		// ingredients, so both are dropped. The first ? excludes medId itself.
		String sqlQuery = 
			"\tSELECT COUNT(MAI.Medicine_id), MAI.Medicine_id" +
			"\t\tFROM Medicine_ActiveIngredient MAI" + 
			"\t\tINNER JOIN\tMedicine MED" + 
			"\t\tON\tMAI.Medicine_id = MED._id" + 
			"\t\tWHERE MAI.Medicine_id != ?" + 
			"\t\tAND MED.Form_id = ?" +  
			"\t\tAND (" + aiMatcher + ")" +
			"\t   AND ((SELECT COUNT(ActiveIngredient_id) FROM Medicine_ActiveIngredient WHERE Medicine_id = MAI.Medicine_id) = " + activeIngredients.size() + ") " +
			"\tGROUP BY MAI.Medicine_id" +
			"\t\tHAVING COUNT(MAI.Medicine_id) = " + activeIngredients.size() + 
			"\tORDER BY MED.Price*1" +
			"\t\t";
		Cursor cursor = database.rawQuery(sqlQuery, args.toArray(new String[args.size()]));
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Column 1 is the medicine id; column 0 holds only the match count.
			result += "'" + cursor.getString(1) + "',";
			cursor.moveToNext();
		}
		// Drops the trailing comma; when nothing matched, the result stays "".
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		cursor.close();
		dbHelper.close();
		return result;
	}

	/**
	 * Turns " '12', '7' ,," into {"12", "7"}. Each part is trimmed, one pair of enclosing single
	 * quotes is removed, and empty parts are skipped. ids must not be null, because split is
	 * called on it directly.
	 */
	private static String[] splitIds(String ids) {
		List<String> list = new ArrayList<String>();
		for (String part : ids.split(",")) {
			String id = part.trim();
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
				id = id.substring(1, id.length() - 1);
			if (id.length() > 0)
				list.add(id);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Builds count comma-separated ? markers, so 3 gives "?,?,?" and 0 gives "". This keeps the IN
	 * list at one marker per bound id.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}
}
