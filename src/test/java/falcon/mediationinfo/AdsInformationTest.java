/*
 * Checks the text AdsInformation builds from the smashes registered on the IronSourceObject
 * singleton. Each smash becomes one record: its index from 0, its name, a state number and its
 * JSON, split by ~~~ and ended by $$$. An empty registry gives a fixed message. A failure comes
 * back as the exception's text instead of being thrown.
 */
package falcon.mediationinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.InterstitialSmash;
import com.ironsource.mediationsdk.IronSourceObject;
import com.ironsource.mediationsdk.NetworkAdapter;
import com.ironsource.mediationsdk.RewardedVideoSmash;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AdsInformationTest {

    private final IronSourceObject ironSource = IronSourceObject.getInstance();

    @Before
    public void startWithNoSmashes() {
        // The singleton outlives each test, so without this the smashes added by one test would
        // show up in the next.
        ironSource.removeAllSmashes();
    }

    @Test
    public void rewardedRecordsGiveStatesOneZeroAndTwo() throws Exception {
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash("A", new NetworkAdapter(true), new JSONObject("{\"k\":1}")));
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash("B", new NetworkAdapter(false), new JSONObject("{}")));
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash("C", null, null));

        // A's adapter true gives state 1, B's false gives 0, and C with no adapter gives 2, with
        // its null JSON printed as null.
        assertEquals("0~~~A~~~1~~~{\"k\":1}$$$1~~~B~~~0~~~{}$$$2~~~C~~~2~~~null$$$", AdsInformation.GetAdsInformation());
    }

    @Test
    public void interstitialRecordsAskIsInterstitialReady() throws Exception {
        ironSource.addInterstitialSmash(new InterstitialSmash("I", new NetworkAdapter(true), new JSONObject("{}")));
        // R is rewarded, so it stays out of the interstitial text.
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash("R", new NetworkAdapter(false), new JSONObject("{}")));

        assertEquals("0~~~I~~~1~~~{}$$$", AdsInformation.GetInterstitialInformation());
    }

    @Test
    public void noSmashesGiveTheFixedMessage() {
        assertEquals("SmashArrayValues null or empty", AdsInformation.GetAdsInformation());
        assertEquals("SmashArrayValues null or empty", AdsInformation.GetInterstitialInformation());
    }

    @Test
    public void smashWithoutNameGivesTheExceptionText() {
        ironSource.addRewardedVideoSmash(new RewardedVideoSmash(null, new NetworkAdapter(true), null));

        assertTrue(AdsInformation.GetAdsInformation().startsWith("java.lang.NullPointerException"));
    }
}
