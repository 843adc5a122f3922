/*
 * Runs a map of parsed statements, keyed by id, in its iteration order, and counts those whose
 * execution step returns without an exception. Statements flagged dependent are not run on their
 * own; they act only as checks that another statement names through its depends id. A check is
 * validated first (return type, condition, expected result, mode). Its SQL then goes through
 * query, and the presence of a row, a named column or the first column's value is compared with
 * the expected result. Subclasses supply the database work through query, executeUpdate and
 * executeInsert.
 */
package com.cyvotia.app375310.script;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyvotia.app375310.services.StatsModule;

/** Base abstract class that exposes common logic used to execute statements. */
public abstract class StatementExecutor {
	
	/** Executes a query and uses the underlying implementation to return the result. */
    public abstract QueryResult query(String sql);
    /** Executes an update statement. */
    public abstract void executeUpdate(String sql);
    /** Executes an insert statement. */
    public abstract void executeInsert(String sql);
    
    /** Executes a collection of possibly dependent statements and keeps track of the ones that get executed successfully. */
    public final int executeAll(Map statements) {
        // This count is the value AssetScriptExecutor.execute returns.
        int goodExecutions = 0;

        // LinkedHashMap keeps the incoming map's order, so statements run in the order given,
        // which is document order for a parsed config.
        Map nonDependentStatements = new LinkedHashMap();     
        for (Iterator itr = statements.values().iterator(); itr.hasNext();) {
            Statement s = (Statement)itr.next();    
            // Statements with dependent="true" are left out here and are reached only through
            // another statement's depends id.
            if (!s.isDependent()) {
                nonDependentStatements.put(s.getId(), s);
            }
        }
        
        if (nonDependentStatements.size() > 0) {
            for (Iterator itr = nonDependentStatements.values().iterator(); itr.hasNext();) {
                Statement s = (Statement)itr.next();    
                boolean ok = true;
                
                // Without a depends id, ok stays true and the statement runs unconditionally.
                if (s.getDepends() != null) {
                    // The lookup uses the full map, not the filtered one, so the named check can
                    // be a dependent statement.
                    Statement dependency = (Statement)statements.get(s.getDepends());
                    if (dependency != null) {
                        // The dependency is evaluated again for every statement that names it, so
                        // its query runs each time. One that throws fails, and the rest still run.
                        try {
                            ok = this.evaluateDependency(dependency);
                        } catch (Exception ex) {
                            StatsModule.getTracker().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] failed: " + ex.getMessage());
                            ok = false;
                        }
                    } else {
                        // A missing dependency leaves ok true, so the statement runs as if it had
                        // none.
                        StatsModule.getTracker().warn("Statement [" + s.getText() + "] with ID [" + s.getId() + 
                                "] is said to depend on statement with ID [" + s.getDepends() + 
                                "] but the latter could not be found.  The dependency will be ignored.");
                    }
                }
                
                if (ok) {   
                    StatsModule.getTracker().info("Executing script: [" + s.getText() + "].");  
                    try {   
                        // The mode must match a StatementMode name exactly: a null mode makes
                        // valueOf throw NullPointerException and an unknown one
                        // IllegalArgumentException, and both are caught below, so the statement is
                        // logged and not counted.
                        StatementMode mode = StatementMode.valueOf(s.getMode());
                        if (mode.equals(StatementMode.update)) {
                            this.executeUpdate(s.getText());
                        } else if (mode.equals(StatementMode.insert)) {
                            this.executeInsert(s.getText());
                        }
                        StatsModule.getTracker().info("Script: [" + s.getText() + "] executed OK.");
                        goodExecutions++;
                    } catch (Exception ex) {
                        // One failing statement does not stop the loop, and the next one still
                        // runs.
                        StatsModule.getTracker().error("Script error occurred on: " + s.getText() + ": " + ex.getMessage());
                    }
                } else {
                    StatsModule.getTracker().info("Script: [" + s.getText() + "] will not be executed due to a failed dependency.");
                }
            }
        }
        
        return goodExecutions;
    }
    
    /**
     * Returns true only when the check's settings are valid and its query result matches the
     * expected value. Invalid settings are logged and give false, while an unknown enum name or a
     * failing query throws, and executeAll treats that as a failed dependency.
     */
    private boolean evaluateDependency(Statement s) {
        
        // A check without dependent="true" is still evaluated here and only warned about;
        // executeAll also runs it as an ordinary statement.
        if (!s.isDependent()) {
            StatsModule.getTracker().warn("Dependent script [" + s.getText() + "] with id [" + s.getId() + 
                    "] should designate dependent=\"true\" in configuration");
        }
        
        // The expected value comes from the result attribute and may be null.
        String strValue = s.getResult();
        
        ValueType vtype = null;
        // valueOf needs an exact name such as "integer"; an unknown name throws
        // IllegalArgumentException, which is caught in executeAll.
        if (s.getType() != null) {
            vtype = ValueType.valueOf(s.getType());
        }
        if (vtype == null) {
            StatsModule.getTracker().error("Dependent script [" + s.getText() + "] with id [" + s.getId() + 
                        "] does not designate a valid return type [" + joinNames(ValueType.values()) + 
                        "]. Statement will be ignored.");
            return false;
        }
        
        ConditionOperator condition = null;
        if (s.getCondition() != null) {
            // The same exact-name rule applies, so an unknown condition throws to executeAll's
            // catch.
            condition = ConditionOperator.valueOf(s.getCondition());
        }
        if (condition == null) {
            StatsModule.getTracker().error("Dependent script [" + s.getText() + "] with id [" + s.getId() + 
                        "] does not designate a valid condition [" + joinNames(ConditionOperator.values()) + 
                        "]. Statement will be ignored.");
            return false;
        }
        
        // This block only checks the expected value and the condition against the type; the query
        // runs later.
        try {
	        switch (vtype) {
	        case string :
	            // Nothing => it's already a string.
	            break;
	        case integer :
	            // The result must parse as a long; null or "abc" throws NumberFormatException,
	            // which the catch below turns into false.
	            Long.parseLong(strValue);

	            // Make sure we have a valid condition.
	            switch (condition) {
	            case equal :
	            case greaterthan :
	            case greaterthanequal :
	            case lessthan :
	            case lessthanequal :
	            case notequal :
	                break;
	            default :
	                StatsModule.getTracker().error("Dependent script [" + s.getText() + "] with id [" + s.getId() + 
                        "] does not describe a valid condition [" + condition.name() + "] " + 
                        "according to the return type [" + vtype.name() + "]. " + 
                        " Statement will be ignored.");
	                return false;
	            }
	            break;
	        case bool :
	            // Try and parse the bool value.
	            Boolean.parseBoolean(strValue);
	           
	            // Make sure we have a valid condition.
	            switch (condition) {
	            // Boolean.parseBoolean accepts any text, and only a case-insensitive "true" gives
	            // true, so for bool only the condition can fail here.
	            case exists :
	            case equal :
	            case column_exists:
	                // Only these conditions apply to booleans.
	                break;
	            default :
	                StatsModule.getTracker().error("Dependent script [" + s.getText() + "] with id [" + s.getId() + 
                        "] does not describe a valid condition [" + condition.name() + "] " + 
                        "according to the return type [" + vtype.name() + "]. " + 
                        " Statement will be ignored.");
	                return false;
	            }
	        }
        } catch(Exception ex) {
            StatsModule.getTracker().error("Dependent script [" + s.getText() + "] with id [" + s.getId() + 
                    "] does not describe a valid return value [" + strValue + "] " + 
                    "according to the return type [" + vtype.name() + "]. " + 
                    " Statement will be ignored.");
            return false;
        }
        
        StatementMode mode = null;
        // A missing mode falls back to select, with a warning.
        if (s.getMode() == null) {
            StatsModule.getTracker().warn("Dependent script [" + s.getText() + "] with id [" + s.getId() + "] does not designate a valid mode" + 
                    " [" + joinNames(StatementMode.values()) + "].  Default mode [select] will be used.");
            mode = StatementMode.select;
        } else {
            // An unknown name throws IllegalArgumentException from valueOf, which reaches the
            // catch in executeAll.
            mode = StatementMode.valueOf(s.getMode());
            if (mode == null) {
                StatsModule.getTracker().warn("Invalid statement mode [" + s.getMode() + "] for dependent statement [" + s.getText() + "] with id [" + s.getId() + "].   " +
                		 "Default mode [select] will be used.");
                mode = StatementMode.select;
            }
        }
        
        // Verify that the dependent return types are compatible with the mode.    
        if (mode == StatementMode.update) {
            // For update, only bool and integer checks pass, so a string check returns false here.
            switch(vtype) {
            case bool :
            case integer :
                // That's ok
                break;
            default :
                StatsModule.getTracker().error("Dependent script [" + s.getText() + "] with id [" + s.getId() + "] does not " +
                		 "designate a valid return type for mode " + 
                        "[" + mode.name() + "]. Statement will be ignored.");
                return false;
            }
        }
        
        // result stays null if query throws, so the finally closes only what was opened.
        QueryResult result = null;
        boolean eval = false;
        
        try {
	        switch (mode) {
	        
	        case select :                
	            StatsModule.getTracker().info("Executing dependency script [" + s.getText() + "]");
	            // In SqliteScriptExecutor this is a CursorResult that is already on its first row,
	            // if there is one.
	            result = this.query(s.getText());
	                
	            switch(vtype) {
	            case string :
	                break;
	            case bool :
	                
	                switch (condition) {
	                
	                case exists :
	                    // This compares whether any row came back with the expected value; for
	                    // example, result="false" and an empty result give false == false, so eval
	                    // is true.
	                    if (result.isRowAvailable() == Boolean.parseBoolean(strValue)) {
	                        eval = true;
	                    }
	                    break;
	                case equal : 
	                    if (result.isRowAvailable()) {
	                        boolean expected = Boolean.parseBoolean(strValue);
	                        // This reads the first column of the current row, where only 1 counts
	                        // as true; a row holding 1 with result="true" matches.
	                        boolean value = result.readBoolean();
	                        eval = value == expected;
	                    } else {
	                        // A missing row counts as false.
	                        if (!Boolean.parseBoolean(strValue)) {
	                            eval = true;
	                        }
	                    }           
	                    break;
	                case column_exists :
	                    // This checks the result's column names for the statement's column_name,
	                    // whether or not any rows came back.
	                    if (result.hasColumn(s.getColumnName()) == Boolean.parseBoolean(strValue)) {
	                        eval = true;    
	                    }
	                    break;
	                default:
	                    break;
	                }
	                break;
	            
	            case integer :      
		            long longValue = Long.parseLong(strValue);                      
	                // With no row the comparison uses 0, so an empty result with equal and
	                // result="0" gives true, and with greaterthan and result="0" gives false.
	                long longRow = 0;
	                
	                if (result.isRowAvailable())
	                    longRow = result.readLong();
	                
	                switch (condition) {
	                case equal :     eval = longRow == longValue; break;
	                // For example, a first column of 3 with result="2" gives 3 > 2, which is true.
	                case greaterthan :      eval = longRow > longValue; break;
	                case greaterthanequal : eval = longRow >= longValue; break;
	                case lessthan : eval = longRow < longValue; break;
	                case lessthanequal : eval = longRow <= longValue; break;
	                case notequal : eval = longRow != longValue; break;
	                }            
	                break;
	            }               
	            break;
	        }
		}
		finally {
			if (result != null) {
				// This closes the result, and with it the cursor, even when a read throws.
				result.close();
			}
		}
			
        return eval;
    }
    
    /** Joins the names of the values in an enumeration. */
    private static String joinNames(Enum[] values) {
        // The names are joined with commas and no spaces; ValueType.values() gives
        // "string,integer,bool".
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) buf.append(",");
            buf.append(values[i].name());
        }
        return buf.toString();
    }
    
}
