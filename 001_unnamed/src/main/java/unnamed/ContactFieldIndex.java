/*
 * Builds two static lookup maps between contact field names and 1-based numbers when the class is
 * first loaded, and hands them out through static getters. The static block fills both maps from
 * fieldNames in one pass, so each map is the exact inverse of the other.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ContactFieldIndex
{
    private static ContactFieldIndex instance;
    /**
     * The array order defines the numbering: the first entry gets 1, so reordering or inserting an
     * entry shifts the number of every later field.
     */
    private static final String[] fieldNames = {
        ContactField.name.getValue(), 
        ContactField.sex.getValue(), 
        ContactField.ecp_sex.getValue(), 
        ContactField.photo.getValue(), 
        ContactField.ecp_photo.getValue(), 
        ContactField.phone.getValue(), 
        ContactField.ecp_phone.getValue(), 
        ContactField.addresses.getValue(), 
        ContactField.ecp_addresses.getValue(), 
        ContactField.email.getValue(), 
        ContactField.ecp_email.getValue(), 
        ContactField.organization.getValue(), 
        ContactField.webUrl.getValue(), 
        ContactField.birthday.getValue(), 
        ContactField.note.getValue(), 
        ContactField.group.getValue(), 
        ContactField.ecp_group.getValue(), 
        ContactField.pab.getValue(), 
        ContactField.mobile.getValue(), 
        ContactField.eba.getValue(), 
        ContactField.share.getValue(), 
        ContactField.ecp_info.getValue(), 
        ContactField.public_menu.getValue(), 
        ContactField.public_prefered.getValue()
    };
    private static Map<Integer, String> indexToName;
    private static Map<String, Integer> nameToIndex;

    private ContactFieldIndex()
    { }

    private static ContactFieldIndex getInstance()
    {
        if(instance == null)
            instance = new ContactFieldIndex();
        return instance;
    }

    /**
     * Returns the shared static map itself, so a change made by one caller is seen by every other
     * caller.
     */
    public static Map<Integer, String> getIndexToName()
    {
        return indexToName;
    }

    public static Map<String, Integer> getNameToIndex()
    {
        return nameToIndex;
    }

    static 
    {
        indexToName = new HashMap<Integer, String>();
        nameToIndex = new HashMap<String, Integer>();
        // Counts from 1 to the array length and reads index i - 1: i = 1 maps 1 to name, and i =
        // 24 maps 24 to public_prefered.
        for(int i = 1; i <= fieldNames.length; i++)
        {
            indexToName.put(i, fieldNames[i - 1]);
            nameToIndex.put(fieldNames[i - 1], i);
        }

    }
}
