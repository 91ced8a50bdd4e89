/*
 * Contact profile that adds names, nicknames, notes, phone, email and address rows, a photo, tags
 * and sync fields to RawContactProfile. clone makes a new instance with the same raw contact id,
 * passes it to the inherited clone(Profile) overload, and then deep-copies this class's fields
 * with copyTo. reset empties the arrays and most fields before calling the base reset, so the
 * object can be reused.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.base.Profile;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;

public final class RawContactDetailProfile extends RawContactProfile {
    public static final int SERIAL_NUM = 16390;
    public String[] names;
    public String[] nicknames;
    public String[] notes;
    public String[][] phoneEntries;
    public String[][] emailEntries;
    public String[][] addressEntries;
    public byte[] photo = null;
    public int photoVersion = -1;
    public boolean deleted = false;
    public String syncKey;
    public int dirtyFlag;
    public long updateTime;
    public String fullName;
    public String memo;
    public String accountId;
    public String[] tags;

    public RawContactDetailProfile(int rawContactId) {
        super(rawContactId);
    }

    /**
     * Shares rather than copies: afterwards the target holds the same array objects as this
     * profile, so a later reset on either one also empties the other's arrays. tags is not carried
     * over.
     */
    private void copyFieldsInto(RawContactDetailProfile target) {
        if (target == null) {
            throw new NullPointerException();
        }
        target.names = this.names;
        target.nicknames = this.nicknames;
        target.phoneEntries = this.phoneEntries;
        target.notes = this.notes;
        target.emailEntries = this.emailEntries;
        target.addressEntries = this.addressEntries;
        target.photo = this.photo;
        target.deleted = this.deleted;
        target.photoVersion = this.photoVersion;
        target.syncKey = this.syncKey;
        target.dirtyFlag = this.dirtyFlag;
        target.updateTime = this.updateTime;
        target.fullName = this.fullName;
        target.memo = this.memo;
        target.accountId = this.accountId;
    }

    /**
     * A null target throws NullPointerException. Each non-null array is copied into a new array,
     * while the strings inside are shared. A null array here leaves the target's field as it was,
     * so copy into a new or reset target when the result must match exactly.
     */
    public final void copyTo(RawContactDetailProfile target) {
        if (target == null) {
            throw new NullPointerException();
        }
        if (this.names != null) {
            target.names = new String[this.names.length];
            System.arraycopy(this.names, 0, target.names, 0, this.names.length);
        }
        if (this.nicknames != null) {
            target.nicknames = new String[this.nicknames.length];
            System.arraycopy(this.nicknames, 0, target.nicknames, 0, this.nicknames.length);
        }
        if (this.phoneEntries != null) {
            // Each phone row is copied as exactly 4 columns. A shorter row makes arraycopy throw,
            // a longer one is cut to 4, and a null row throws NullPointerException. For example,
            // two rows give a new String[2][4].
            target.phoneEntries = new String[this.phoneEntries.length][4];
            int len = this.phoneEntries.length;
            for (int i = 0; i < len; i++) {
                System.arraycopy(this.phoneEntries[i], 0, target.phoneEntries[i], 0, 4);
            }
        }
        if (this.notes != null) {
            target.notes = new String[this.notes.length];
            System.arraycopy(this.notes, 0, target.notes, 0, this.notes.length);
        }
        if (this.emailEntries != null) {
            // Email rows are fixed at 2 columns and address rows at 3, with the same rules as
            // phone rows.
            target.emailEntries = new String[this.emailEntries.length][2];
            int len = this.emailEntries.length;
            for (int i = 0; i < len; i++) {
                System.arraycopy(this.emailEntries[i], 0, target.emailEntries[i], 0, 2);
            }
        }
        if (this.addressEntries != null) {
            target.addressEntries = new String[this.addressEntries.length][3];
            int len = this.addressEntries.length;
            for (int i = 0; i < len; i++) {
                System.arraycopy(this.addressEntries[i], 0, target.addressEntries[i], 0, 3);
            }
        }
        if (this.photo != null) {
            target.photo = new byte[this.photo.length];
            System.arraycopy(this.photo, 0, target.photo, 0, this.photo.length);
        }
        // Scalars and strings are assigned directly. Strings are immutable, so sharing them is
        // enough.
        target.deleted = this.deleted;
        target.photoVersion = this.photoVersion;
        target.syncKey = this.syncKey;
        target.dirtyFlag = this.dirtyFlag;
        target.updateTime = this.updateTime;
        target.fullName = this.fullName;
        target.memo = this.memo;
        target.accountId = this.accountId;
        if (this.tags != null) {
            target.tags = new String[this.tags.length];
            System.arraycopy(this.tags, 0, target.tags, 0, this.tags.length);
        }
    }

    @Override
    public final Profile clone() {
        // The copy keeps this profile's raw contact id. copyTo runs after the inherited clone, so
        // this class's fields end up as copyTo sets them.
        RawContactDetailProfile copy = new RawContactDetailProfile(getRawContactID());
        clone(copy);
        copyTo(copy);
        return copy;
    }

    @Override
    public final void reset() {
        int i;
        // Slots are nulled in place before the arrays are dropped, so any other profile still
        // holding the same array, for example after copyFieldsInto, sees it emptied too. Null rows
        // are skipped.
        if (this.phoneEntries != null) {
            for (i = 0; i < this.phoneEntries.length; i++) {
                if (this.phoneEntries[i] != null) {
                    for (int j = 0; j < this.phoneEntries[i].length; j++) {
                        this.phoneEntries[i][j] = null;
                    }
                }
                this.phoneEntries[i] = null;
            }
        }
        this.phoneEntries = null;
        if (this.emailEntries != null) {
            for (i = 0; i < this.emailEntries.length; i++) {
                if (this.emailEntries[i] != null) {
                    for (int j = 0; j < this.emailEntries[i].length; j++) {
                        this.emailEntries[i][j] = null;
                    }
                }
                this.emailEntries[i] = null;
            }
        }
        this.emailEntries = null;
        if (this.addressEntries != null) {
            for (i = 0; i < this.addressEntries.length; i++) {
                if (this.addressEntries[i] != null) {
                    for (int j = 0; j < this.addressEntries[i].length; j++) {
                        this.addressEntries[i][j] = null;
                    }
                }
                this.addressEntries[i] = null;
            }
        }
        this.addressEntries = null;
        if (this.names != null) {
            for (i = 0; i < this.names.length; i++) {
                this.names[i] = null;
            }
        }
        this.names = null;
        if (this.nicknames != null) {
            for (i = 0; i < this.nicknames.length; i++) {
                this.nicknames[i] = null;
            }
        }
        this.nicknames = null;
        if (this.notes != null) {
            for (i = 0; i < this.notes.length; i++) {
                this.notes[i] = null;
            }
        }
        this.notes = null;
        // Flags and scalars go back to their declared defaults. dirtyFlag and updateTime keep
        // their values.
        this.deleted = false;
        this.photoVersion = -1;
        this.photo = null;
        this.syncKey = null;
        this.fullName = null;
        this.memo = null;
        this.accountId = null;
        if (this.tags != null) {
            for (i = 0; i < this.tags.length; i++) {
                this.tags[i] = null;
            }
        }
        this.tags = null;
        // The base reset runs last, after this class's fields are cleared.
        super.reset();
    }
}
