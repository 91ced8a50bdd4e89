package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quavivex.android.ecp.R;

@RunWith(RobolectricTestRunner.class)
public class MessageCryptoTest {

    @Test
    public void encryptedTextComesBackWithTheSameKey() {
        String hex = MessageCrypto.encryptHex("hello 你好", "k3y");
        assertNotEquals("hello 你好", hex);
        assertEquals("hello 你好", MessageCrypto.decryptHex(hex, "k3y"));
    }

    @Test
    public void bootActionIsReadFromTheResources() {
        assertEquals("com.quavivex.android.ecp.KernelService",
                RuntimeEnvironment.getApplication().getString(R.string.bootAction));
    }
}
