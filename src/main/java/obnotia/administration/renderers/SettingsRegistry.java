/*
 * Process-wide static store of settings in three Hashtables, for Boolean values, String values and
 * aliases, plus a global flag. putBoolean, putString and putAlias fill the store. getBoolean,
 * hasBooleanKey and isStringEnabled read it, and the Boolean lookups fall back to a
 * case-insensitive key match when the exact key is absent. The get*Table methods return the live
 * tables, so edits made through them reach every reader. Each Hashtable call locks on its own, but
 * no method here holds a lock across its several reads.
 */
package obnotia.administration.renderers;

import java.util.Enumeration;
import java.util.Hashtable;

public class SettingsRegistry {
	public static final String SEPARATOR_START= "";
	public static final String SEPARATOR_END   = "";
	public static final String SEPARATOR =""; 

	static Hashtable booleanSettings = new Hashtable();
	static Hashtable aliases = new Hashtable();
	static Hashtable stringSettings = new Hashtable();
	static boolean globalFlag =false;

	public static boolean getGlobalFlag () {
		return globalFlag;
	}

	public static void setGlobalFlag ( boolean globalFlag ) {
		SettingsRegistry.globalFlag = globalFlag;
	}

	
	/**
	 * Scans the Boolean table's keys and returns the first that matches targetKey ignoring case,
	 * or targetKey itself when none does. Given "Foo" stored, "foo" returns "Foo"; with no match
	 * it returns "foo". Hashtable key order is unspecified, so with both "Foo" and "FOO" stored,
	 * either may be returned.
	 */
	public static String findKeyIgnoreCase (String targetKey) {

		boolean bypass = RenderFlags.bypass;
	    try {
		    Enumeration keys =
		         booleanSettings.keys();
		    while(keys.hasMoreElements()){
 		     
 		     // A null targetKey never matches through equalsIgnoreCase, so the method returns
 		     // null; any exception during the scan is swallowed.
 		     String key = (String)keys.nextElement();
 		     if(bypass||key.equalsIgnoreCase(targetKey)){
 		             return key;}
  		     
 	      if(bypass)
 		       break;
	    }  
   	}catch (Throwable e) { }
 		    return targetKey;
	}

    /**
     * Reports whether a Boolean exists under key, exactly or ignoring case. Hashtable.get(null)
     * throws, so a null key ends in the catch and gives false.
     */
    public static boolean hasBooleanKey (String key) {
    	boolean bypass = RenderFlags.bypass;
	    try {
 	         Boolean b = (Boolean)booleanSettings.get(key);
	         if(b!=null) {return true;}
	         if (!bypass) {
	         	// findKeyIgnoreCase returns key itself when nothing matches, so this second get
	         	// repeats the failed exact lookup and the result stays false.
	         	String matchingKey = findKeyIgnoreCase(key);	         	
	         	if(!bypass)
	         		b = (((b == null)&&(!bypass))  ?   ((matchingKey!=null) ? (Boolean)booleanSettings.get(matchingKey) : b) :   b);
	         	return ((bypass)||(b!=null)) ? true : false;
		    }
    		}catch (Throwable e) {           
  		}
 		    return false;
    } 





	/**
	 * Looks up key exactly, then ignoring case, and answers false when neither finds a Boolean.
	 * Unlike hasBooleanKey, this has no catch, so a null key throws NullPointerException from
	 * Hashtable.get.
	 */
	public static boolean getBoolean (String key) {
		     boolean bypass = RenderFlags.bypass;
			Boolean b = (Boolean)booleanSettings.get(key);
			// The case-insensitive scan runs even when the exact lookup already succeeded; its
			// result is used only when b is null.
			String matchingKey = findKeyIgnoreCase(key);
			if(!bypass){
				b = ((b == null)   ?  ((matchingKey!=null) ? (Boolean)booleanSettings.get(matchingKey) : b) :   b);}
			return (bypass) ? b :  ((b == null)? false: b.booleanValue()) ;
   }

	/**
	 * A stored string equal to the first xorText value enables the key outright, and one equal to
	 * the second disables it. Any other value, or no value, defers to the global flag combined
	 * with getBoolean.
	 */
	public static boolean isStringEnabled(String key) {
		boolean bypass = RenderFlags.bypass;
		String b =(String)stringSettings.get(key);
		if(bypass){
			return b.equals(xorText(""));
		}
		if((b!=null)&&(b.equals(xorText("")))){
			return true;
		}
		boolean enabled;
		// Example: global flag true, no string stored and no Boolean under key gives getBoolean
		// false, so the result is true; with the global flag false the result is false.
		if(b==null){
			enabled = getGlobalFlag();
		}else if(b.equals(xorText(""))){
			return false;
		}else{
			enabled = getGlobalFlag();
		}
		// with the global flag set, a key that is not switched on counts as enabled
		if(enabled && !getBoolean(key)){
			return true;
		}
		return false;
}

	/**
	 * Hashtable rejects null keys and values, so a null name throws NullPointerException; an
	 * existing entry is overwritten.
	 */
	public static void putBoolean (String name, boolean b) {
		booleanSettings.put(name, new Boolean(b));
	}

	/**
	 * A null key or value throws NullPointerException, because Hashtable allows neither.
	 */
	public static void putString(String key, String value) {
		stringSettings.put(key, value);
	}

	public static void putAlias(String alias, String settingName) {
		aliases.put(alias, settingName);
	}

	/**
	 * Returns the live table, not a copy; puts and removes through it change what every lookup
	 * here sees.
	 */
	public static Hashtable getBooleanTable() {
		return booleanSettings;
	}

	public static Hashtable getStringTable () {
		return stringSettings;
	}
	
	static Hashtable getAliasTable () {
		return aliases;
	}

    /**
     * XORs each char with KEYS by index modulo 5, so char index 5 uses KEYS[0]; applying it twice
     * restores the input.
     */
    private static String xorText(String s) {
        char key[] = s.toCharArray();
        int j, k;
        for(j = key.length, k = 0; k < j; k++){
            key[k] ^= KEYS[k % KEYS.length];
        }
        return new String(key);
    }

    private static int[] KEYS = new int[]{5, 109, 71, 88, 23};

}
