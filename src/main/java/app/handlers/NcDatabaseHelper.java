/*
 * Keeps the app's local SQLite data: it builds the schema, replaces reference tables with rows
 * received as string arrays, and answers lookups for transactions, categories, list codes,
 * locations, currencies, plans, accounts, user data, daily amounts and notifications. The query
 * and save methods refresh the shared readableDb or writableDb field from SQLiteOpenHelper before
 * use, then run one statement and copy results into strings, string arrays or lists of StringPair.
 * The save methods for whole tables delete all rows before inserting, so each call replaces that
 * table's content. Most lookups swallow SQLException and return a default such as null, an empty
 * string or an empty list, so callers must check results rather than expect exceptions.
 */
package app.handlers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Opened with DATABASE_NAME and DATABASE_VERSION; SQLiteOpenHelper calls onCreate for a new file
 * and onUpgrade when the stored version is lower than DATABASE_VERSION, here on the first database
 * open in the constructor.
 */
public final class NcDatabaseHelper extends SQLiteOpenHelper {

    // Current date as yyyyMMdd, with Arabic-Indic digits replaced by ASCII digits
    public static String getCurrentDate() {
        // Without an explicit Locale, SimpleDateFormat formats with the device default, whose
        // digits may not be ASCII; normalising them keeps TrDate values written by
        // insertDailyTransaction equal to the literal getDailyAmount splices into its query.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar tmpCalendar = Calendar.getInstance();
        String mdate = dateFormat.format(tmpCalendar.getTime());
        mdate =mdate.replace("٠","0");
        mdate =mdate.replace("١", "1");
        mdate =mdate.replace("٢", "2");
        mdate =mdate.replace("٣", "3");
        mdate =mdate.replace("٤", "4");
        mdate =mdate.replace("٥", "5");
        mdate =mdate.replace("٦", "6");
        mdate =mdate.replace("٧", "7");
        mdate =mdate.replace("٨", "8");
        mdate =mdate.replace("٩", "9");
        return mdate;
    }

     @SuppressLint("Range")
    public final String getServiceMinimumParam(String pOID,String defaultParamValue)
    {
        // OID is matched case-insensitively: the column is upper-cased in SQL and pOID in Java, so
        // "abc" and "ABC" find the same row. A null pOID throws NullPointerException, which the
        // SQLException handler does not catch.
        readableDb = getReadableDatabase();
        // defaultParamValue comes back unchanged when no row matches or the query fails; SysParams
        // has no key, so if several rows match only the first one's ParameterValue is used.
        String serviceMinimumParam=defaultParamValue;
        String sqlSelectQuery="SELECT * FROM SysParams WHERE upper(OID)=? AND parameterType='SERVICEMINIMUMS'";
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{pOID.toUpperCase()});
            
            if(resultCursor !=null)
            {
                if(resultCursor.moveToNext())
                {
                    serviceMinimumParam= resultCursor.getString(resultCursor.getColumnIndex("ParameterValue"));
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return serviceMinimumParam;
    }
    
    
    @SuppressLint("Range")
    public final String getServiceMinimum(String transactionOid)
    {
        readableDb = getReadableDatabase();
        // Stays null when no row matches or the query throws SQLException; TransactionOID is the
        // primary key of vew_CompanyTransactions, so at most one row can match.
        String serviceMinimum=null;
        String sqlSelectQuery="SELECT * FROM vew_CompanyTransactions WHERE TransactionOID=?";
          try
          {
            // String.valueOf turns a null transactionOid into the text "null", so a null id just
            // finds no row instead of failing when the argument is bound.
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{String.valueOf(transactionOid)});
            
            if(resultCursor !=null && resultCursor.moveToNext())
            {
                // ServiceMinimum is a NUMERIC column read back as text through getString, so
                // callers parse it themselves.
                serviceMinimum= resultCursor.getString(resultCursor.getColumnIndex("ServiceMinimum"));
            }
            resultCursor.close();
          }
          catch (SQLException e)
          {
          }
       return serviceMinimum;
    }
    
       @SuppressLint("Range")
    public final boolean transactionExists(String transactionOid)
    {
        readableDb = getReadableDatabase();
        String sqlSelectQuery="SELECT TransactionOID,TransactionName FROM vew_CompanyTransactions Where TransactionOID = ?";
          try
          {
            Cursor oCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{String.valueOf(transactionOid)});
            // Only the row count matters; the cursor is closed before deciding, and an
            // SQLException falls through to false, the same answer as an unknown id.
            int rowCount=oCursor.getCount();
            oCursor.close();
            if(rowCount>0)
            {
                return true;
            }
          }
          catch (SQLException e)
          {
          }
      
     return false;
     }
    
       @SuppressLint("Range")
    public final ArrayList getAdministrationList(String direction,String governoryOID)
    {
        readableDb = getReadableDatabase();
        ArrayList<StringPair> listItems = null;
        String sqlSelectQuery="SELECT DISTINCT OID as ListItemNo,AdministrationNameArabic as ItemLabel FROM Governory WHERE GovernoryOID=? ORDER BY OID";
        String[] queryArgs=new String[]{String.valueOf(governoryOID)};
        // For "PROV" the States table is listed and governoryOID is ignored; any other direction
        // lists Governory rows belonging to governoryOID. Both queries alias their columns to
        // ListItemNo and ItemLabel so one loop reads either result.
        if(direction.equals("PROV"))
        {
           sqlSelectQuery="SELECT DISTINCT OID as ListItemNo,NAME as ItemLabel FROM States ORDER BY OID"; 
           queryArgs=null;
        }
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, queryArgs);
            if(resultCursor !=null)
            {
                // listItems stays null when there are no rows, so callers get null rather than an
                // empty list, unlike getAllTransactions, which always returns a list.
                if(resultCursor.getCount()>0)
                {
                    listItems=new ArrayList<>();
                    while(resultCursor.moveToNext())
                    {
                        listItems.add(new StringPair(resultCursor.getString(resultCursor.getColumnIndex("ListItemNo")),resultCursor.getString(resultCursor.getColumnIndex("ItemLabel"))));
                    }
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return listItems;
    }
    
     public final boolean saveGovernories(String[][] governoriesList)
    {
        long resultOperation =0;
        writableDb = getWritableDatabase();
        // The whole Governory table is emptied first; the delete and the inserts are not wrapped
        // in a transaction, so each statement commits on its own.
        writableDb.delete("Governory", null,null);
        ContentValues rowValues;
        for(String[] governor: governoriesList)
	{
                        // Assign values for each row 
                        rowValues = new ContentValues();
			// Each inner array supplies OID, GovernoryOID and the Arabic name at indexes 0 to 2; a
			// shorter array throws ArrayIndexOutOfBoundsException.
			rowValues.put("OID", governor[0]);
			rowValues.put("GovernoryOID", governor[1]);
			rowValues.put("AdministrationNameArabic", governor[2]);
                        // insert returns the new row id or -1 on error, for example a repeated or
                        // non-integer OID against the INTEGER PRIMARY KEY; resultOperation is
                        // overwritten on every pass.
                        resultOperation=writableDb.insert("Governory",null,rowValues);
                }
        
        // Only the last insert decides the result: with rows A, B, C where B fails, the method
        // still returns true. An empty governoriesList leaves resultOperation at 0, so it returns
        // true with the table emptied.
        if(resultOperation!=-1) 
            return true;
        else
            return false;        
    }

    public final void saveNotification(String[] notification)
    {
        writableDb = getWritableDatabase();
        // Array positions do not follow column order: index 0 is the id, 1 the sender, 2 the text,
        // 3 the title and 5 the date, while index 4 is not stored. NotifyId is the primary key, so
        // saving an existing id makes insert return -1 and keeps the stored row; that result is
        // not inspected.
        ContentValues rowValues = new ContentValues();
        rowValues.put("NotifyId", notification[0]);
        rowValues.put("NotifyText", notification[2]);
        rowValues.put("NotifyTitle", notification[3]);
        rowValues.put("NotifyDate", notification[5]);
        rowValues.put("NotifySender", notification[1]);
        writableDb.insert("iNotification",null,rowValues);
    }
    
    @SuppressLint("Range")
    public final ArrayList getAllTransactions()
    {
        readableDb = getReadableDatabase();
        // Always returns a list, empty when the table has no rows or the query fails; each pair is
        // built from TransactionOID and TransactionName.
        ArrayList<StringPair> transactionsList=new ArrayList<StringPair>() ;
         String sqlQuery="SELECT TransactionOID,TransactionName FROM vew_CompanyTransactions";          
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlQuery, null);
            if(resultCursor !=null)
            {
                while(resultCursor.moveToNext())
                {
                   transactionsList.add(new StringPair(resultCursor.getString(resultCursor.getColumnIndex("TransactionOID")),resultCursor.getString(resultCursor.getColumnIndex("TransactionName"))));
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return  transactionsList;
    }
    
    
    
     @SuppressLint("Range")
    public final ArrayList getTransactionsByType(String transactionType)
    {
        readableDb = getReadableDatabase();
        ArrayList<StringPair> transactionsList=new ArrayList<StringPair>() ;
         String sqlQuery=null;
         // "1", "CollectTotals" and "RecivedDiffTotals" all select transactions whose
         // TransactionOperator is at most 10; "CommissionTotals" selects rows whose IsCommission
         // holds the text 'True'. Any other type, for example "2", leaves sqlQuery null and
         // returns the empty list without touching the database.
         if(transactionType.equals("1") || transactionType.equals("CollectTotals") ||transactionType.equals("RecivedDiffTotals"))
         {
            sqlQuery="SELECT TransactionOperator,TransactionOID,TransactionName FROM vew_CompanyTransactions Where TransactionOperator <= 10"; 
         }
         else if(transactionType.equals("CommissionTotals"))
         { 
             sqlQuery="SELECT IsCommission,TransactionOID,TransactionName FROM vew_CompanyTransactions Where IsCommission='True'";
         }
         if(sqlQuery==null) return transactionsList;
         
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlQuery,null);
            
            if(resultCursor !=null)
            {
              
                while(resultCursor.moveToNext())
                {
                   transactionsList.add(new StringPair(resultCursor.getString(resultCursor.getColumnIndex("TransactionOID")),resultCursor.getString(resultCursor.getColumnIndex("TransactionName"))));
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return  transactionsList;
    }
    
      @SuppressLint("Range")
    public final String[] getCategoryDetails(String pTransactionOid, String pCategoryOID)
    {
        readableDb = getReadableDatabase();
        // Stays null when no category matches; the composite primary key (TransactionOID,
        // CategoryOID) of transactionCategories means at most one row can match both arguments.
        String[] transCatInfo=null;
        String sqlSelectQuery="SELECT * FROM transactionCategories WHERE TransactionOID=? AND CategoryOID=?";
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{String.valueOf(pTransactionOid),String.valueOf(pCategoryOID)});
            if(resultCursor !=null)
            {
                if(resultCursor.moveToNext())
                {
                 // Fixed layout that callers index into: 0 CategoryPrice, 1 Units, 2 DefaultPrice,
                 // 3 ActualCategoryPrice, 4 ArabicName, 5 CategoryOID; the NUMERIC columns come
                 // back as text.
                 transCatInfo = new String[6];
                 transCatInfo[0] = resultCursor.getString(resultCursor.getColumnIndex("CategoryPrice"));
                 transCatInfo[1] = resultCursor.getString(resultCursor.getColumnIndex("Units"));
                 transCatInfo[2] = resultCursor.getString(resultCursor.getColumnIndex("DefaultPrice"));
                 transCatInfo[3] = resultCursor.getString(resultCursor.getColumnIndex("ActualCategoryPrice"));  
                 transCatInfo[4] = resultCursor.getString(resultCursor.getColumnIndex("ArabicName"));
                 transCatInfo[5] = resultCursor.getString(resultCursor.getColumnIndex("CategoryOID")); 
                }
                resultCursor.close();
            }
            
          }
          catch (SQLException e)
          {
          }
       return transCatInfo;
    }
    
    
    public final String[] getVerifiedUser(){
       readableDb = getReadableDatabase();
    	Cursor oCursor;
        String[] user= null;
        // lower() makes "true", "True" and "TRUE" all count, and markUserVerified writes "true".
        // If several users are verified, only the first row returned is read.
        String sqlSelectQuery ="Select * from UserData Where lower(isVerified)='true'";

          try
          {
            oCursor = readableDb.rawQuery(sqlSelectQuery,null);
            if(oCursor==null) return null;
            if(oCursor.moveToNext())
            {
                // The array mirrors the column order of SELECT * on UserData, so with the schema
                // in onCreate index 0 is UserId, 1 UserPwd, 2 PinCode, 3 EncodeKey, 4 RegDate, and
                // so on up to SmsNum.
                user= new String[oCursor.getColumnCount()];
                for (int i=0;i<oCursor.getColumnCount() ; i++){
                  // Columns 1..3 are stored encrypted
                  if( (i>0) &&(i<4)){
                    try{
                     user[i]=  Crypto.decrypt(oCursor.getString(i),null);
                    }catch (Exception e) {
                    	user[i]=  oCursor.getString(i);
					}
                  }else{
                     user[i]=  oCursor.getString(i);
                  }
                }
            }
            else
                user=null;
            oCursor.close();
          }
          catch (SQLException e)
          {
              // A failed query yields null, the same result as having no verified user, so callers
              // cannot tell the two apart.
              user=null;
          }
       return user;
    }
    
    @SuppressLint("Range")
    public final String[] getTransactionAmountInfo(String transactionOid)
    {
        readableDb = getReadableDatabase();
        String[] transAmountInfo=null;
        String sqlSelectQuery="SELECT * FROM vew_CompanyTransactions WHERE TransactionOID=?";
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{String.valueOf(transactionOid)});
            if(resultCursor !=null && resultCursor.moveToNext())
            {
                 // Index 0 echoes the TransactionOID and index 1 holds TransactionAmountType as
                 // text; the array stays null when the id is unknown.
                 transAmountInfo = new String[2];
                 transAmountInfo[0] = resultCursor.getString(resultCursor.getColumnIndex("TransactionOID"));
                 transAmountInfo[1] = resultCursor.getString(resultCursor.getColumnIndex("TransactionAmountType"));
            }
            resultCursor.close();
            
          }
          catch (SQLException e)
          {
          }
       return transAmountInfo;
    }
    
    @SuppressLint("Range")
    public final String getGroupsCodeList(String transactionOid)
    {
        readableDb = getReadableDatabase();        
        // Returns "" when no row matches but null when the row exists with a NULL GroupsCodeList,
        // because getString returns null for a NULL value.
        String groupsCodeList="";
        String sqlSelectQuery="SELECT GroupsCodeList FROM vew_CompanyTransactions WHERE TransactionOID=?";
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{String.valueOf(transactionOid)});
            if(resultCursor !=null)
            {
                if(resultCursor.moveToNext())
                {
                 groupsCodeList = resultCursor.getString(resultCursor.getColumnIndex("GroupsCodeList"));

                }
                resultCursor.close();
            }
            
          }
          catch (SQLException e)
          {
              // Unlike the other lookups, a query failure is logged before the empty default is
              // returned.
              Log.v("ExeptionDa",e.getMessage());
          }
       return groupsCodeList;
    }
    
    @SuppressLint("Range")
    public final String[] getMainOfferCategory(String transactionOid)
    {
        readableDb = getReadableDatabase();        
        // A one-element array is returned in every case; its element stays null when no category
        // has IsMainOffer equal to 1, so callers must test mainCategory[0], not the array. If
        // several rows are flagged, the first returned wins.
        String[] mainCategory={null};
        String sqlSelectQuery="Select CategoryOID from transactionCategories WHERE TransactionOID=? AND IsMainOffer = 1  ";
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,new String[]{String.valueOf(transactionOid)});
            if(resultCursor !=null)
            {
                if(resultCursor.moveToNext())
                {
                     mainCategory[0] = resultCursor.getString(resultCursor.getColumnIndex("CategoryOID"));
                }
                resultCursor.close();
            }
            
          }
          catch (SQLException e)
          {
          }
       return mainCategory;
    }
    
    @SuppressLint("Range")
    public final ArrayList getListItems(String listItemType) {
             readableDb = getReadableDatabase();
            ArrayList<StringPair> listItems = null;
            // Rows come ordered by ListItemOrder. DISTINCT applies across all selected columns, so
            // in this general query rows that differ only in ItemDesc, ItemCatId or TransId still
            // appear separately.
            String sqlSelectQuery="SELECT DISTINCT ItemLabel_Ar as ItemLabel,ListItemNo,ItemDesc,ItemCatId,TransId FROM ListCode WHERE ListItemType = ? ORDER BY ListItemOrder";
            // The two payment list types select fewer columns, so DISTINCT there merges rows that
            // differ only in ItemDesc or TransId. listItemType is bound as given, without the
            // upper-casing done in getListItemsByType.
            if(listItemType.equals("YEMENMOBILEPAYMENTSPOST") || listItemType.equals("YEMENMOBILEPAYMENTSPRE"))
            {
                sqlSelectQuery="SELECT DISTINCT ItemLabel_Ar as ItemLabel,ListItemNo as ListItemNo,ItemCatId FROM ListCode WHERE ListItemType =? ORDER BY ListItemOrder";
            }
          try
          {
              Cursor oCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{listItemType});
            if(oCursor !=null)
            {
                if(oCursor.getCount()>0)
                {
                    String sItemNo,sItemDesc;
                    // The list is created only when rows exist, so an unknown type returns null.
                    // Each item uses the three-argument StringPair constructor with 0 as its last
                    // argument.
                    listItems=new ArrayList<StringPair>();
                    while(oCursor.moveToNext())
                    {
                        sItemNo=oCursor.getString(oCursor.getColumnIndex("ListItemNo"));
                        sItemDesc=oCursor.getString(oCursor.getColumnIndex("ItemLabel"));
                        oCursor.getString(oCursor.getColumnIndex("ItemCatId"));
                        listItems.add(new StringPair(sItemNo,sItemDesc,0));
                    }
                }
                oCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return listItems;
    }
       @SuppressLint("Range")
     public final String getRemitNetworkLabel(String listItemNo) {
             readableDb = getReadableDatabase();
             String listItemLabel="";

            // ListItemType is fixed in the SQL text; only ListItemNo is bound, and String.valueOf
            // turns a null argument into the text "null".
            String sqlSelectQuery="SELECT ItemLabel_Ar as ItemLabel FROM ListCode WHERE ListItemType = 'REMMITNETWORK' AND ListItemNo = ?";
            
          try
          {
            Cursor oCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{String.valueOf(listItemNo)});
            
            if(oCursor !=null)
            {
                if(oCursor.getCount()>0 && oCursor.moveToNext())
                {
                  listItemLabel=oCursor.getString(oCursor.getColumnIndex("ItemLabel"));
                   
                }
                oCursor.close();
            }            
          }
          catch (Exception e)
          {
          }
       return listItemLabel;
    }
    @SuppressLint("Range")
    public final String getValueLabel(String itemCode, String itemType) {
        
        readableDb = getReadableDatabase();
        String itemLabel="";
        ArrayList<String> queryArgs=new ArrayList<String>();
        // The SQL text comes from the sql_get_value_code string resource, so AppState.appContext
        // must already be set. Its "****" and "XXXX" markers become bind parameters carrying
        // itemType and itemCode, in the order the markers appear in the template.
        String sqlQuery=toParameterizedQuery(AppState.appContext.getResources().getString(R.string.sql_get_value_code), new String[]{"****","XXXX"}, new String[]{itemType,itemCode}, queryArgs);
        try
        {
           Cursor resultCursor = readableDb.rawQuery(sqlQuery, queryArgs.toArray(new String[0]));
           if(resultCursor != null && resultCursor.getCount()>0)
           {
               if(resultCursor.moveToNext())
               {
                   // Only the first matching row's ItemLabel is used; "" comes back when none
                   // match or the query fails.
                   itemLabel=resultCursor.getString(resultCursor.getColumnIndex("ItemLabel"));
               }
           }
           resultCursor.close();
       }
       catch (SQLException e)
        {
       }
       return itemLabel;
    }

    // Replaces each marker (with its surrounding quotes, if any) by a bind parameter and collects the values in order
    private static String toParameterizedQuery(String template, String[] markers, String[] values, ArrayList<String> queryArgs) {
        StringBuilder query = new StringBuilder();
        int pos = 0;
        while (true) {
            // Finds whichever marker occurs earliest from pos; on a tie the marker listed first in
            // markers wins, because the comparison is a strict less-than.
            int next = -1, which = -1;
            for (int m = 0; m < markers.length; m++) {
                int idx = template.indexOf(markers[m], pos);
                if (idx >= 0 && (next < 0 || idx < next)) { next = idx; which = m; }
            }
            // With no marker left, the rest of the template is copied after the loop. Markers must
            // be non-empty, otherwise indexOf keeps returning pos and the loop never advances.
            if (next < 0) break;
            int start = next, end = next + markers[which].length();
            // A marker wrapped in single quotes loses its quotes as well, since a bind parameter
            // cannot sit inside a string literal. Example: "a='****' AND b=XXXX" with values
            // {"T","C"} gives "a=? AND b=?" with queryArgs [T, C]. The start > pos test stops a
            // quote at or before pos, already copied or consumed, from being taken again.
            if (start > pos && end < template.length() && template.charAt(start - 1) == '\'' && template.charAt(end) == '\'') { start--; end++; }
            query.append(template, pos, start).append('?');
            // queryArgs is only appended to, never cleared, so callers pass a fresh list; a marker
            // found twice adds its value twice, keeping the arguments aligned with the ?
            // placeholders. values must be at least as long as markers.
            queryArgs.add(values[which]);
            pos = end;
        }
        query.append(template.substring(pos));
        return query.toString();
    }

    @SuppressLint("Range")
    public final String getCustomerInfoField(String fieldName) {
            readableDb = getReadableDatabase();
              
                 // Reads the first CustomerInfo row, which saveCustomerInfo keeps as the only row.
                 // fieldName picks the column, and getColumnIndex returns -1 for a name that is
                 // not one of its columns. The result is null when the table is empty.
                 String sqlSelectQuery="SELECT * FROM CustomerInfo";
                String result=null;
	          try{
                   
                    Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery,null);
                    if(resultCursor !=null && resultCursor.moveToNext())
                    {
                          result = resultCursor.getString( resultCursor.getColumnIndex(fieldName));
                    }
                    resultCursor.close();
                    
	        }catch (SQLException e)
                  {
                  }
                return result;
	}
    @SuppressLint("Range")
    public final ArrayList getListItemsByType(String listItemType) {
        readableDb = getReadableDatabase();
        ArrayList<StringPair> listItems = null;
        String sqlSelectQuery="SELECT  ItemLabel_Ar as ItemLabel,ListItemNo FROM ListCode WHERE ListItemType =?";
        try {
            // listItemType is upper-cased before binding, so callers may pass any case as long as
            // the stored ListItemType values are upper case.
            Cursor oCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{listItemType.toUpperCase()});
            if(oCursor !=null && oCursor.getCount()>0)
            {
                listItems=new ArrayList<StringPair>();
                while(oCursor.moveToNext())
                {
                    listItems.add(new StringPair(oCursor.getString(oCursor.getColumnIndex("ListItemNo")),oCursor.getString(oCursor.getColumnIndex("ItemLabel"))));
                 }
            }
            oCursor.close();
        }
        catch (SQLException e)
          {
          }
       return listItems;
    }

    @SuppressLint("Range")
    public final String getListItemLabel(String listItemType,String listItemno) {
        readableDb = getReadableDatabase();
        String sListItemLabel="";
        String sqlSelectQuery="select ItemLabel_Ar from ListCode WHERE ListItemType =? AND ListItemNo=?";
        try
          {
            Cursor oCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{String.valueOf(listItemType),String.valueOf(listItemno)});
            
            if(oCursor !=null)
            {
                if(oCursor.getCount()>0)
                {
                    // If several rows share the type and number, the loop leaves the last one's
                    // label; "" is returned when none match.
                    while(oCursor.moveToNext())
                    {
                        sListItemLabel=oCursor.getString(oCursor.getColumnIndex("ItemLabel_Ar"));
                    }
                }
                oCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
        return sListItemLabel;
    }
  
   
    /**
     * Uses the same replace-all pattern as saveGovernories: States is emptied, each [OID, NAME]
     * pair is inserted, and the return value reflects only the last insert, which is true for an
     * empty input.
     */
    public final boolean saveStates(String[][] statesList)
    {
        long resultOperation =0;
        writableDb = getWritableDatabase();
        writableDb.delete("States", null,null);
        ContentValues rowValues;
        for(String[] state: statesList)
	{
                        // Assign values for each row 
                        rowValues = new ContentValues();
			rowValues.put("OID", state[0]);
			rowValues.put("NAME", state[1]);
			resultOperation=writableDb.insert("States",null,rowValues);
                }
        if(resultOperation!=-1) 
            return true;
        else
            return false;        
    }
    
     /**
      * Each row needs six entries in the order OID, name, code, sell price, buy price, status. The
      * table is emptied first, and only the last insert decides the result.
      */
     public final boolean saveCurrencies(String[][] currencyList){
        long resultOperation =0;
        writableDb = getWritableDatabase();
        writableDb.delete("CurrencyTable", null,null);
        ContentValues rowValues;
        for(String[] currency: currencyList)
	{
                        // Assign values for each row 
                        rowValues = new ContentValues();
			rowValues.put("CurrencyOID", currency[0]);
			rowValues.put("CurrencyName", currency[1]);
			rowValues.put("CurrencyCode", currency[2]);
			rowValues.put("SellPrice", currency[3]);
			rowValues.put("BuyPrice", currency[4]);
			rowValues.put("Status", currency[5]);
                        resultOperation=writableDb.insert("CurrencyTable",null,rowValues);
                }
        if(resultOperation!=-1) 
            return true;
        else
            return false; 
    }
    
   /**
    * Leaves CustomerInfo with at most one row, the one getCustomerInfoField reads. customerInfo
    * must hold at least 11 entries, and the index order differs from the column order in onCreate:
    * 0 About, 1 Conditions, 2 ContactInfo, 3 CustomerServiceNumbers, 4 ProviderNumber, then
    * whatsapp, Telegram, facebook, snapchat, instegram and youTube at 5 to 10.
    */
   public final boolean saveCustomerInfo(String[] customerInfo){
        long resultOperation =0;
        writableDb = getWritableDatabase();
        writableDb.delete("CustomerInfo", null,null);
        ContentValues rowValues;
        
                        // Assign values for each row 
                        rowValues = new ContentValues();
			rowValues.put("About", customerInfo[0]);
			rowValues.put("Conditions", customerInfo[1]);
			rowValues.put("ContactInfo", customerInfo[2]);
			rowValues.put("CustomerServiceNumbers", customerInfo[3]);
			rowValues.put("ProviderNumber", customerInfo[4]);
			rowValues.put("whatsapp", customerInfo[5]);
			rowValues.put("Telegram", customerInfo[6]);
			rowValues.put("facebook", customerInfo[7]);
			rowValues.put("snapchat", customerInfo[8]);
			rowValues.put("instegram", customerInfo[9]);
			rowValues.put("youTube", customerInfo[10]);
             
			resultOperation=writableDb.insert("CustomerInfo",null,rowValues);
                
        if(resultOperation!=-1) 
            return true;
        else
            return false; 
    }
	
	/**
	 * Replaces TradInfo with one row per inner array [oid, USERID, USERNAME, MobileNo,
	 * CommercialName]; insert results are ignored and nothing is returned, so failed rows go
	 * unreported.
	 */
	public final void saveTradInfo(String[][] TradInfo){
        writableDb = getWritableDatabase();
        writableDb.delete("TradInfo", null,null);
        ContentValues rowValues;
			 for(String[] currency: TradInfo)
				{
                        // Assign values for each row 
                        rowValues = new ContentValues();
						
						rowValues.put("oid", currency[0]);
						rowValues.put("USERID", currency[1]);
						rowValues.put("USERNAME", currency[2]);
						rowValues.put("MobileNo", currency[3]);
						rowValues.put("CommercialName", currency[4]);
						writableDb.insert("TradInfo",null,rowValues);
                }
        
            
    }
	
	
   /**
    * UserId is compared after lowering both sides, so the stored id's case does not matter; the
    * result is true only when at least one row changed. Password and PIN are written exactly as
    * passed, while getVerifiedUser tries to decrypt those columns on read.
    */
   public final boolean updateUserPassword(String UserId , String userPassword,String userPin){
        long resultOperation =0;
        writableDb = getWritableDatabase();
        ContentValues rowValues;
        rowValues = new ContentValues();
        rowValues.put("UserPwd", userPassword);
        rowValues.put("PinCode", userPin);
        resultOperation=writableDb.update("UserData",rowValues, "  lower(UserId)=?",new String[]{UserId.toLowerCase()});
        if(resultOperation>0) 
            return true;
        else
            return false; 
    }
   
  /**
   * Uses the same case-insensitive match as updateUserPassword; the affected-row count is
   * discarded, so an unknown user id changes nothing and reports nothing.
   */
  public final void updateUserFax(String thisUserId , String userFax){
       
        writableDb = getWritableDatabase();
        ContentValues rowValues;
        rowValues = new ContentValues();
        rowValues.put("UserFax", userFax);
        writableDb.update("UserData",rowValues, "  lower(UserId)=?",new String[]{thisUserId.toLowerCase()});
       
    }

  /**
   * Runs caller-supplied SQL with no bind arguments and returns the open Cursor, which the caller
   * owns and must close. SQLException is not caught here and reaches the caller.
   */
  public final Cursor runQuery(String sqlSelectQuery){
        
        readableDb = getReadableDatabase();
    	Cursor oCursor = readableDb.rawQuery(sqlSelectQuery,null);
    	return oCursor;

  }
    
	
   public final void insertDailyTransaction(  String transactionNo,
                             String transactionType,
                             String transactionAmount
     
    
    ){
     
        // Appends a row stamped with today's date from getCurrentDate; nothing stops several rows
        // with the same TrNo and TrType on one day.
        writableDb = getWritableDatabase();
     
        ContentValues rowValues = new ContentValues();
		rowValues.put("TrNo", transactionNo);
		rowValues.put("TrDate", getCurrentDate());
		rowValues.put("TrType", transactionType);
		rowValues.put("TrAmount", transactionAmount);
	    writableDb.insert("iDaily",null,rowValues);
            
    }
  
  @SuppressLint("Range")
  public final String getDailyAmount(  String transactionNo,
                             String transactionType
    ){
     
        readableDb = getReadableDatabase();
        String dailyAmount = "";
        // Today's date is spliced into the SQL as a literal; getCurrentDate yields only ASCII
        // digits, so the quoted value matches what insertDailyTransaction stored. Rows from
        // earlier days never match, so the amount found is always one recorded today.
        String sSQL = "SELECT * FROM iDaily WHERE TrNo=? AND TrType=? " +
                "AND TrDate = '"+ getCurrentDate()+"'";
        
         try
          {
            Cursor oCursor = readableDb.rawQuery(sSQL, new String[]{String.valueOf(transactionNo),String.valueOf(transactionType)});
            
            if(oCursor !=null)
            {
               
                // With several rows for today, only the first one returned is used; "" is returned
                // when there is none or the query fails.
                if(oCursor.moveToNext())
                    dailyAmount=oCursor.getString(oCursor.getColumnIndex("TrAmount"));
                oCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
        return dailyAmount;
    }

  
   /**
    * Sets isVerified to "true", the value getVerifiedUser looks for, and stores sEncode in
    * EncodeKey; the result is true when at least one row matched the case-insensitive UserId.
    */
   public final boolean markUserVerified( String UserID, String sEncode){
        
        long resultOperation =0;
         writableDb = getWritableDatabase();
      
   
        ContentValues rowValues = new ContentValues();
		rowValues.put("isVerified", "true");
		rowValues.put("EncodeKey", sEncode);
       
       resultOperation = writableDb.update("UserData",rowValues, "lower(UserId)=?",new String[]{UserID.toLowerCase()});
		
       if (resultOperation > 0)
            return true;
       else
           return false;         
    }
    
    
     @SuppressLint("Range")
    public final ArrayList getPrimaryAccounts() {
        readableDb = getReadableDatabase();
        ArrayList<StringPair> listItems = null;
        // AccountType is a TEXT column, so the type is compared as the string '5'; null is
        // returned when no account qualifies.
        String sqlSelectQuery="SELECT DISTINCT OID,USERNAME,AccountType  FROM Accounts Where AccountType='5' ";
          try
          {
            Cursor oCursor = readableDb.rawQuery(sqlSelectQuery, null);
            
            if(oCursor !=null)
            {
                if(oCursor.getCount()>0)
                {
                    listItems=new ArrayList<StringPair>();
                    while(oCursor.moveToNext())
                    {
                         listItems.add(new StringPair(oCursor.getString( oCursor.getColumnIndex("OID") ),oCursor.getString( oCursor.getColumnIndex("USERNAME"))));
                    }
                }
                oCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return listItems;
    }

    @SuppressLint("Range")
    public final ArrayList getSecondaryAccounts() {
        readableDb = getReadableDatabase();
        ArrayList<StringPair> listItems = null;
        // Accounts of type '2' or '3'. OID is the primary key, so DISTINCT over OID, USERNAME and
        // AccountType never merges rows; null is returned when nothing matches.
        String sqlSelectQuery="SELECT DISTINCT OID,USERNAME,AccountType  FROM Accounts Where AccountType='2' OR AccountType= '3'";
          try
          {
            Cursor oCursor = readableDb.rawQuery(sqlSelectQuery, null);
            
            if(oCursor !=null)
            {
                if(oCursor.getCount()>0)
                {
                    listItems=new ArrayList<StringPair>();
                    while(oCursor.moveToNext())
                    {
                         listItems.add(new StringPair(oCursor.getString( oCursor.getColumnIndex("OID") ),oCursor.getString( oCursor.getColumnIndex("USERNAME"))));
                    }
                }
                oCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return listItems;
    }
    
    @SuppressLint("Range")
    public final String getAdministrationLabel(String direction,String governory,String value)
    {
        readableDb = getReadableDatabase();
        String listItemLabel="";
        String sqlSelectQuery="SELECT DISTINCT AdministrationNameArabic as ItemLabel FROM Governory WHERE GovernoryOID=? AND OID=? ";
        String[] queryArgs=new String[]{String.valueOf(governory),String.valueOf(value)};
        // For "PROV" the governory argument is used as a States OID and value is ignored;
        // otherwise both governory and value must match one Governory row. Example: ("PROV", "7",
        // anything) returns the name of state 7.
        if(direction.equals("PROV"))
        {
           sqlSelectQuery="SELECT  NAME as ItemLabel  FROM States  WHERE OID=? "; 
           queryArgs=new String[]{String.valueOf(governory)};
        }
          try
          {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, queryArgs);
            if(resultCursor !=null)
            {
                if(resultCursor.getCount()>0)
                {
                    // OID is a primary key in both tables, so the loop reads at most one row; ""
                    // is returned when none match.
                    while(resultCursor.moveToNext())
                    {
                        listItemLabel=resultCursor.getString(resultCursor.getColumnIndex("ItemLabel"));
                    }
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
       return listItemLabel;
    }
   @SuppressLint("Range")
    public final String getServiceCostText(String TransactinOID,boolean isOnlyLabel)
    {
        readableDb = getReadableDatabase();
        String listItemLabel="";
        ArrayList<String> queryArgs=new ArrayList<String>();
        // Uses the same value-code template as getValueLabel, with the type fixed to
        // "SALESSERVICECOST" and the transaction OID as the code.
        String sqlSelectQuery=toParameterizedQuery(AppState.appContext.getResources().getString(R.string.sql_get_value_code), new String[]{"****","XXXX"}, new String[]{"SALESSERVICECOST",TransactinOID}, queryArgs);
          try
          {

            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, queryArgs.toArray(new String[0]));            
            if(resultCursor !=null && resultCursor.getCount()>0)
            {
                if(resultCursor.moveToNext())
                {
                  // When isOnlyLabel is true the bare ItemLabel is returned; when false it is
                  // placed between the act_oper_cost and act_rial string resources, with a space
                  // before the latter.
                  if(isOnlyLabel)
                  {                      
                     listItemLabel=resultCursor.getString(resultCursor.getColumnIndex("ItemLabel"));
                  }
                  else
                  {
                  listItemLabel=AppState.appContext.getResources().getString(R.string.act_oper_cost)+
                             resultCursor.getString(resultCursor.getColumnIndex("ItemLabel"))+" "+AppState.appContext.getResources().getString(R.string.act_rial);
                  }
                }
            }
             resultCursor.close();

          }
          catch (SQLException e)
          {
          }
       return listItemLabel;
    }
    @SuppressLint("Range")
    public final ArrayList getPlansList(String sRequestType,String sDirection)
    {
        readableDb = getReadableDatabase();
        ArrayList<StringPair> listItems = null;
        // Both Category and PlanType must match; null rather than an empty list comes back when
        // nothing does. Pairs are built from OID and PlanName.
        String sqlSelectQuery="select PlanName,OID from PlansTable WHERE Category =? AND PlanType=? ";
         try
           {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{String.valueOf(sRequestType),String.valueOf(sDirection)});
            
            if(resultCursor !=null)
            {
                if(resultCursor.getCount()>0)
                {
                    listItems=new ArrayList<StringPair>();
                    while(resultCursor.moveToNext())
                    {
                        listItems.add(new StringPair(resultCursor.getString(resultCursor.getColumnIndex("OID")),resultCursor.getString(resultCursor.getColumnIndex("PlanName"))));
                    }
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }

       return listItems;
    }

    @SuppressLint("Range")
    public final String getPlanName(String sPlanCategory,String sPlanOID) {

        String sPlanName="";
        readableDb = getReadableDatabase();

        String sqlSelectQuery="select PlanName,OID from PlansTable WHERE Category =? AND OID=? ";
        try {
            Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{String.valueOf(sPlanCategory),String.valueOf(sPlanOID)});

            if(resultCursor !=null)
            {
                if(resultCursor.getCount()>0)
                {

                    // OID is not a key in PlansTable, so several rows can match; the last one's
                    // name wins, and "" is returned when none match.
                    while(resultCursor.moveToNext())
                    {
                        sPlanName=resultCursor.getString(resultCursor.getColumnIndex("PlanName"));
                    }
                }

                resultCursor.close();
            }
        }
        catch(SQLException E)
        {

        }
        return sPlanName;
    }

    // Notifications as "id$$sender$$title$$text$$date$$0" records joined by ",,"
    @SuppressLint("Range")
    public final String getNotifications()
    {
        readableDb = getReadableDatabase();
        String notifications="";
          try
          {
            // Rows are ordered by NotifyId cast to an integer, so "10" sorts after "9"; LIMIT
            // keeps the 500 lowest ids.
            Cursor resultCursor = readableDb.rawQuery("Select *  from iNotification ORDER BY cast(NotifyId as integer) LIMIT 500", null);
            if(resultCursor !=null)
            {
                String joinedRows="";
                if(resultCursor.getCount()>0)
                {
                    while(resultCursor.moveToNext())
                    {
                        // Field order differs from saveNotification's array: id, sender, title,
                        // text, date, then a constant 0. A NULL column is concatenated as the text
                        // "null". Example: rows 1 and 2 give "1$$s$$t$$x$$d$$0,,2$$...".
                        String row=resultCursor.getString(resultCursor.getColumnIndex("NotifyId"))+ "$$" +
                                resultCursor.getString(resultCursor.getColumnIndex("NotifySender"))+ "$$" +
                                resultCursor.getString(resultCursor.getColumnIndex("NotifyTitle"))+ "$$" +
                                resultCursor.getString(resultCursor.getColumnIndex("NotifyText"))+ "$$" +
                                resultCursor.getString(resultCursor.getColumnIndex("NotifyDate"))+ "$$0";
                        // The separator goes only between records, so a single row yields no
                        // leading or trailing ",,".
                        if(!joinedRows.equals(""))
                            joinedRows=joinedRows+ ",," +row;
                        else
                            joinedRows=row;
                    }
                }
                resultCursor.close();
                // notifications stays "" when the cursor is null, the table is empty or the query
                // fails.
                notifications=joinedRows;
            }
          }
          catch (SQLException e)
          {
          }
       return notifications;
    }

    /**
     * Runs for a new database file and again from onUpgrade after every table is dropped. Each
     * statement uses CREATE TABLE IF NOT EXISTS except the one for iNotification, which succeeds
     * only because both call paths run it when that table is absent.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String CREATE_vew_CompanyTransactions_TABLE = " "
                + " CREATE TABLE IF NOT EXISTS 'vew_CompanyTransactions' ( "
                + " 'TransactionOID' INTEGER PRIMARY KEY NOT NULL, "
                + " 'TransactionName'	TEXT, "
                + " 'TransactionOperator'	INTEGER, "
                + " 'TransactionAmountType' INTEGER, "
                + " 'IsRequest'	INTEGER, "
                + " 'IsCommission'	INTEGER, "
                + " 'status'	INTEGER, "
                + " 'ServiceMinimum'	NUMERIC, "
                + " 'CategoriesSynchTag'	TEXT, "
                + " 'GroupsCodeList'	TEXT, "
                + " 'MobileNumberField'	INTEGER, "
                + " 'MobileTypeField'	INTEGER, "
                + " 'EmailField'	INTEGER, "
                + " 'PlayerIDField'	INTEGER, "
                + " 'PlayerNameField'	INTEGER, "
                + " 'ZoneIDField'	INTEGER, "
                + " 'BannerImageURL'	TEXT, "
                + " 'IconImageURL'	TEXT"
                + ")";
        db.execSQL(CREATE_vew_CompanyTransactions_TABLE);
	 String CREATE_CategoryNwTable_TABLE = ""
                + "CREATE TABLE IF NOT EXISTS 'CategoryNwTable' ("
                + "'NwId' TEXT   NOT NULL,"
                + "'CatID' TEXT PRIMARY KEY NOT NULL,"
                + "'CatName' TEXT,"
                + "'CatPrice' TEXT,"
                + "'CatDesc' TEXT"
                + ")";
        db.execSQL(CREATE_CategoryNwTable_TABLE);	
	String CREATE_CurrencyTable_TABLE = ""
                + "CREATE TABLE IF NOT EXISTS 'CurrencyTable' ("
                + "'CurrencyOID' INTEGER PRIMARY KEY  NOT NULL,"
                + "'CurrencyName' TEXT,"
                + "'CurrencyCode' TEXT,"
                + "'SellPrice' INTEGER,"
                + "'BuyPrice' INTEGER,"
                + "'Status' INTEGER"
                + ")";
        db.execSQL(CREATE_CurrencyTable_TABLE);
	
	String CREATE_FavorateNwTable_TABLE = ""
                + "CREATE TABLE IF NOT EXISTS 'FavorateNwTable' ("
                + "'FavNwID' TEXT"
                + ")";
        db.execSQL(CREATE_FavorateNwTable_TABLE);
	
	String CREATE_ListCode_TABLE = ""  
        + "CREATE TABLE IF NOT EXISTS 'ListCode' ("     
	+ "'ListItemNo' TEXT NOT NULL,"
	+ "'ListItemType' TEXT NOT NULL,"
	+ "'ItemLabel_Ar' TEXT,"
	+ "'ItemLabel_En' TEXT,"
	+ "'ListItemOrder' INTEGER,"
	+ "'ItemDesc' TEXT,"
	+ "'ItemCatId' TEXT,"
	+ "'TransId' TEXT"	
        + ")";
        db.execSQL(CREATE_ListCode_TABLE);

	String CREATE_NwTable_TABLE = ""
                + "CREATE TABLE IF NOT EXISTS 'NwTable' ("
                + "'NwID' TEXT PRIMARY KEY NOT NULL,"
                + "'NwName' TEXT,"
                + "'NwAdrss' TEXT,"
                + "'NwProv' TEXT,"
                + "'NwGov' TEXT"
                + ")";
        db.execSQL(CREATE_NwTable_TABLE);
	
        // Here TransactionOID alone is the primary key, so PricePlanDetails holds at most one row
        // per transaction.
        String CREATE_PricePlanDetails_TABLE = ""  
        + "       CREATE TABLE IF NOT EXISTS 'PricePlanDetails' ("     
	+ "       'TransactionOID' INTEGER PRIMARY KEY NOT NULL,"
	+ "       'CategoryOID' TEXT  NOT NULL,"
	+ "      'PricingType' INTEGER, "
        + "      'Factor' NUMERIC,"
	+ "      'SecondPricingType' INTEGER,"
	+ "      'SecondFactor' NUMERIC"	
        + "      )";
        db.execSQL(CREATE_PricePlanDetails_TABLE);
	
        String CREATE_SysParams_TABLE = ""             
	+ "CREATE TABLE IF NOT EXISTS 'SysParams' ("
	+ "'OID' TEXT NOT NULL,"
	+ "'ParameterValue' TEXT NOT NULL,"
	+ "'parameterType' TEXT NOT NULL"
        + ")";
        db.execSQL(CREATE_SysParams_TABLE);

	String CREATE_iDaily_TABLE = ""
        + "CREATE TABLE IF NOT EXISTS 'iDaily' ("
		+ "'TrNo' TEXT ,"
		+ "'TrDate' TEXT,"
		+ "'TrType' TEXT ,"
		+ "'TrAmount' TEXT"
	    + ")";
        db.execSQL(CREATE_iDaily_TABLE);
	
	
        String CREATE_iOfferADSL_TABLE = ""
        + "CREATE TABLE IF NOT EXISTS 'iOffer_ADSL' ("
                + "'OfferId' TEXT PRIMARY KEY NOT NULL,"            
                + "'OfferNameEn' TEXT,"
		+ "'OfferNameAr' TEXT,"
                + "'OfferSpeed' TEXT,"
                + "'OfferSize' TEXT,"
                + "'OfferPeriod' TEXT,"
                + "'OfferCost' TEXT,"		
                + "'status' INTEGER,"
                + " 'DesplayOrder' INTEGER"
                + ")";
        db.execSQL(CREATE_iOfferADSL_TABLE);
        
        // The composite primary key on (TransactionOID, CategoryOID) lets one transaction own many
        // categories while getCategoryDetails finds at most one row per pair.
        String CREATE_transactionCategories_TABLE = " "
                + "       CREATE TABLE IF NOT EXISTS 'transactionCategories' ( "
                + "'TransactionOID' INTEGER  NOT NULL,"
                + "'CategoryOID' TEXT NOT NULL,"
                + "'CategoryPrice'	NUMERIC,"
                + "'ArabicName'	TEXT,"
                + "'EnglishName'	TEXT,"
                + "'DefaultPrice'	NUMERIC,"
                + "'Description'	TEXT,"
                + "'Status'	INTEGER,"
                + "'Units'	NUMERIC,"
                + "'IsMainOffer'	INTEGER,"
                + "'UIMType'	INTEGER,"
                + "'BundleType'	INTEGER,"
                + "'CategoryType'	TEXT,"
                + "'DesplayOrder'	INTEGER,"
                + "'MobileType'	INTEGER,"
                + "'OfferRequiredBalance'	NUMERIC,"
                + "'CategoryDetails'            Text,"
                + "'ActualCategoryPrice'	NUMERIC ,"
                + "PRIMARY KEY ('TransactionOID', 'CategoryOID')"
                + ")";
        db.execSQL(CREATE_transactionCategories_TABLE);

	String CREATE_ver_TABLE = ""
        + "CREATE TABLE IF NOT EXISTS 'ver' ("
		+ "'verNo' INTEGER ,"
		+ "'SyncNum' INTEGER"
	    + ")";
        db.execSQL(CREATE_ver_TABLE);
	
	 // Column order matters: getVerifiedUser reads columns by position and attempts decryption at
	 // positions 1 to 3, which are UserPwd, PinCode and EncodeKey. RegDate is NOT NULL, so any
	 // insert must set it; the update methods here only change existing rows.
	 String CREATE_UserData_TABLE = ""        
        + "  CREATE TABLE IF NOT EXISTS 'UserData' ( "
	+ "'UserId' TEXT	PRIMARY KEY  NOT NULL  , "
	+ "'UserPwd'	TEXT, "
	+ "'PinCode'	TEXT, "
    + "'EncodeKey' TEXT, "
	+ "'RegDate'	TEXT NOT NULL, "
    + "'isVerified'	TEXT, "
	+ "'UserPhone'	TEXT, "
	+ "'UserMail'	TEXT, "
	+ "'UserFax'	TEXT, "
    + "'SmsNum'	TEXT"
    + ")";
	 
       db.execSQL(CREATE_UserData_TABLE);
	
	 // NotifyId is the primary key, which makes inserting a duplicate notification fail in
	 // saveNotification.
	 String CREATE_iNotification_TABLE= "CREATE TABLE 'iNotification' ("     
        + "'NotifyId' text NOT NULL,"
	+ "'NotifyTitle' TEXT,"
	+ "'NotifyText' TEXT NOT NULL,"
	+ "'NotifyDate' TEXT,"
        + "'NotifySender' TEXT,"            
        + "PRIMARY KEY('NotifyId')"
        + ")" ;
	 
        db.execSQL(CREATE_iNotification_TABLE);
        
          String CREATE_Operators_TABLE ="CREATE TABLE IF NOT EXISTS 'Operators' (" 
         + "'oid' INTEGER NOT NULL,"
	 + "'OpName' TEXT,"
	 + "'status' INTEGER,"
	 + "'RegEx' TEXT,"
	 + "'OpNumLength' INTEGER,"
         + "'OpNumPrefix' TEXT"            
         + ")";
        db.execSQL(CREATE_Operators_TABLE);
	
         // 'whatsapp' has no declared type, so SQLite gives that column no type affinity and
         // stores values as supplied.
         String CREATE_CustomerInfo_TABLE =""
        + "CREATE TABLE IF NOT EXISTS 'CustomerInfo' (" 
        + "'About' TEXT,"
        + "'ContactInfo' TEXT,"
        + "'CustomerServiceNumbers' TEXT,"
        + "'Conditions' TEXT,"
        + "'ProviderNumber' TEXT,"
        + "'whatsapp',"
        + "'Telegram' Text,"
        + "'facebook' Text,"
        + "'snapchat' Text,"
        + "'instegram' Text ," 
        + "'youTube' Text "            
        + ")";        
        db.execSQL(CREATE_CustomerInfo_TABLE);
	    
	    
	// OID as INTEGER PRIMARY KEY aliases the rowid; text ids from saveStates that look like
	// integers are stored as integers, and ids that are not integers make insert fail.
	String CREATE_States_TABLE =""
        + "CREATE TABLE IF NOT EXISTS 'States' (" 
        + "'OID' INTEGER PRIMARY KEY ,"
        + "'NAME' TEXT"      
        + ")";
        db.execSQL(CREATE_States_TABLE);
        
        String CREATE_Administrations_TABLE =""
        + "CREATE TABLE IF NOT EXISTS 'Governory' (" 
        + "'OID' INTEGER PRIMARY KEY ,"
        + "'GovernoryOID'  INTEGER ,"
        + "'AdministrationNameArabic' TEXT"     
        + ")";
        db.execSQL(CREATE_Administrations_TABLE);
        
		String CREATE_TradInfo_TABLE =""
        + "CREATE TABLE IF NOT EXISTS 'TradInfo' (" 
        + "'oid' TEXT NOT NULL,"
        + "'USERID' TEXT,"
        + "'USERNAME' TEXT,"
        + "'MobileNo' TEXT,"
        + "'CommercialName' TEXT"
        + ")";
        db.execSQL(CREATE_TradInfo_TABLE);
		
		// AccountType is TEXT, matching the quoted '5', '2' and '3' in getPrimaryAccounts and
		// getSecondaryAccounts.
		String CREATE_Accounts_TABLE =""   
        + "CREATE TABLE IF NOT EXISTS 'Accounts' (" 
        + "'OID' TEXT PRIMARY KEY NOT NULL,"
        + "'USERID' TEXT,"
        + "'USERNAME' TEXT,"
        + "'PricePlanID' TEXT,"
        + "'AccountType' TEXT"
        + ")";
        db.execSQL(CREATE_Accounts_TABLE);     
        
        
        String CREATE_ChannelTable_TABLE = "";
        CREATE_ChannelTable_TABLE += "CREATE TABLE IF NOT EXISTS 'ChannelTable' (";
        CREATE_ChannelTable_TABLE += "'ChID' TEXT PRIMARY KEY NOT NULL,";
        CREATE_ChannelTable_TABLE += "'ChName' TEXT,";
        CREATE_ChannelTable_TABLE += "'ChAdrss' TEXT,";
        CREATE_ChannelTable_TABLE += "'ChProv' TEXT,";
        CREATE_ChannelTable_TABLE += "'ChGov' TEXT";
        CREATE_ChannelTable_TABLE += ")";
        db.execSQL(CREATE_ChannelTable_TABLE);
        
        
        String CREATE_CategoryChTable_TABLE = "";
        CREATE_CategoryChTable_TABLE += "CREATE TABLE IF NOT EXISTS 'CategoryChTable' (";
        CREATE_CategoryChTable_TABLE += "'ChId' TEXT   NOT NULL,";
        CREATE_CategoryChTable_TABLE += "'CatID' TEXT PRIMARY KEY NOT NULL,";
        CREATE_CategoryChTable_TABLE += "'CatName' TEXT,";
        CREATE_CategoryChTable_TABLE += "'CatPrice' TEXT,";
        CREATE_CategoryChTable_TABLE += "'CatDesc' TEXT";
        CREATE_CategoryChTable_TABLE += ")";        	
	db.execSQL(CREATE_CategoryChTable_TABLE);	
      
        
        // OID here is neither unique nor a key, which is why getPlanName may see several rows for
        // one id.
        String CREATE_PlansTable_TABLE = "";
        CREATE_PlansTable_TABLE += "CREATE TABLE IF NOT EXISTS 'PlansTable' (";
        CREATE_PlansTable_TABLE += "'OID' TEXT NOT NULL,";
        CREATE_PlansTable_TABLE += "'Category' TEXT,";
        CREATE_PlansTable_TABLE += "'PlanName' TEXT,";
        CREATE_PlansTable_TABLE += "'PlanType' TEXT,";
        CREATE_PlansTable_TABLE += "'Class' TEXT";
        CREATE_PlansTable_TABLE += ")";
        
              
	db.execSQL(CREATE_PlansTable_TABLE);
        
    }
    
    

   /**
    * Any version change drops every table, losing all local rows including UserData and
    * notifications, then rebuilds an empty schema through onCreate. The drop list must name each
    * table onCreate creates; iNotification in particular would make onCreate throw if it were left
    * in place.
    */
   @Override   
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int   newVersion) {    
        db.execSQL("DROP TABLE IF EXISTS  'vew_CompanyTransactions'");
          
    	db.execSQL("DROP TABLE IF EXISTS 'CategoryNwTable'");
            
	db.execSQL("DROP TABLE IF EXISTS 'CurrencyTable'");
	
	db.execSQL("DROP TABLE IF EXISTS 'FavorateNwTable'");
	
        db.execSQL("DROP TABLE IF EXISTS 'ListCode'");
	
	db.execSQL("DROP TABLE IF EXISTS 'NwTable'");
	
        db.execSQL("DROP TABLE IF EXISTS 'PricePlanDetails'");
        
        db.execSQL("DROP TABLE IF EXISTS 'SysParams'");

	db.execSQL("DROP TABLE IF EXISTS 'iDaily'");
		
        db.execSQL("DROP TABLE IF EXISTS 'iOffer_ADSL'");
        
        db.execSQL("DROP TABLE IF EXISTS 'transactionCategories'");
               
	db.execSQL("DROP TABLE IF EXISTS 'ver'");
	
        db.execSQL("DROP TABLE IF EXISTS 'UserData'");
	
	db.execSQL("DROP TABLE IF EXISTS 'iNotification'");
    	    
        db.execSQL("DROP TABLE IF EXISTS 'Operators'");
	    
        db.execSQL("DROP TABLE IF EXISTS 'CustomerInfo'");
                        
        db.execSQL("DROP TABLE IF EXISTS 'States'");
	    
	db.execSQL("DROP TABLE IF EXISTS 'Governory'");
	
	db.execSQL("DROP TABLE IF EXISTS 'TradInfo'");
	
	    
        db.execSQL("DROP TABLE IF EXISTS 'Accounts'");
	
        
        db.execSQL("DROP TABLE IF EXISTS 'ChannelTable'");
        db.execSQL("DROP TABLE IF EXISTS 'CategoryChTable'");
        
        db.execSQL("DROP TABLE IF EXISTS 'PlansTable'");
	
	
	    // Create tables again 
        this.onCreate(db);    
    } 	
  
    
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * and recreates every table.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME =  "NC_DB.db";
    /**
     * Shared handles that the data methods reassign before each use; being public, other code can
     * also use them directly.
     */
    public  SQLiteDatabase writableDb;
    public  SQLiteDatabase readableDb;
    
    public NcDatabaseHelper(Context context){    	
    	
        super(context, DATABASE_NAME, null, DATABASE_VERSION); 
        // Opening the database here makes onCreate or onUpgrade run during construction, before
        // any data method is called.
        writableDb=  getWritableDatabase();
        readableDb = getReadableDatabase();
    } 
    
     @SuppressLint("Range")
    public final String[] getCurrency(String currencyOID)
    {
          readableDb = getReadableDatabase();
          // Returns an empty array, not null, when no currency matches; otherwise six strings:
          // OID, name, code, sell price, buy price, status. CurrencyOID is the primary key, so the
          // loop fills the array at most once.
          String[] currency=new String[0];	
	  String sqlSelectQuery ="SELECT * FROM CurrencyTable Where CurrencyOID=?";	  	 
          try
          {
              Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, new String[]{String.valueOf(currencyOID)});
            
            if(resultCursor !=null)
            {
                if(resultCursor.getCount()>0)
                {
                    currency = new String[6];
                    while(resultCursor.moveToNext())
                    {
                      currency[0] = resultCursor.getString(resultCursor.getColumnIndex("CurrencyOID"));
                      currency[1] = resultCursor.getString(resultCursor.getColumnIndex("CurrencyName"));
                      currency[2] = resultCursor.getString(resultCursor.getColumnIndex("CurrencyCode"));
                      currency[3] = resultCursor.getString(resultCursor.getColumnIndex("SellPrice"));
                      currency[4] = resultCursor.getString(resultCursor.getColumnIndex("BuyPrice"));
                      currency[5] = resultCursor.getString(resultCursor.getColumnIndex("Status"));
                    }
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
          return currency ;
      }
    
    @SuppressLint("Range")
    public final ArrayList getAllCurrencies(){
    	
	  readableDb = getReadableDatabase();
	  String sqlSelectQuery ="SELECT * FROM CurrencyTable ";	 
	  // Never null: an empty list comes back when the table is empty or the query fails, and each
	  // pair is built from CurrencyOID and CurrencyName.
	  ArrayList<StringPair> listItems = new ArrayList<StringPair>();	 
          try
          {
              Cursor resultCursor = readableDb.rawQuery(sqlSelectQuery, null);
            
            if(resultCursor !=null)
            {
                if(resultCursor.getCount()>0)
                {
                   while(resultCursor.moveToNext())
                    {
                        listItems.add(new StringPair(resultCursor.getString(resultCursor.getColumnIndex("CurrencyOID")),resultCursor.getString(resultCursor.getColumnIndex("CurrencyName"))));
                    }
                }
                resultCursor.close();
            }            
          }
          catch (SQLException e)
          {
          }
          return listItems ;
      }
  
  }
