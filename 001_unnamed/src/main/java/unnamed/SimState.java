/*
 * Mobile number states, each with an uppercase string value; fromValue turns a stored string back
 * into its constant.
 */
package unnamed;

import logic.util.Util;

/**
* 移动电话取值范围
*/
public enum SimState
{
    /**CONS_MOBILE_ECP*/
    ecp("ECP"),
    /**CONS_MOBILE_LOCAL*/
    local("LOCAL"),
    /**等同于NULL*/
    notsim("NOTSIM"),
    /**快捷登陆*/
    notbindphone("NOTBINDPHONE"),
    /**
     * notdef is also the fallback result of fromValue.
     */
    notdef("NOTDEF");
    
    private String value;

    SimState(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
    
    /**
     * Compares the exact, case-sensitive value. Input that Util.isEmpty accepts and any unmatched
     * string, such as lowercase ecp, both yield notdef instead of failing.
     */
    private static SimState fromValue(String value)
    {
        if(Util.isEmpty(value))
            return notdef;
        else
            if(value.equals(ecp.value))
                return ecp;
            else
                if(value.equals(local.value))
                    return local;
                else
                    if(value.equals(notsim.value))
                        return notsim;
                    else
                        if(value.equals(notbindphone.value))
                            return notbindphone;
                        else
                            if(value.equals(notdef.value))
                                return notdef;
                            else
                                return notdef;
    }
}
