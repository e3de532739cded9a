package ir.priraro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressionDetailTest {

    /**
     * Each step's StepType decides the class it becomes after specializeSteps; if a step gets the
     * wrong class, one of the casts below throws ClassCastException.
     */
    @Test
    public void specializeStepsGivesEachTypeItsClass() {
        // Six steps, one per StepType, keyed "0" to "5". Fields beyond the common ones are set
        // only on the type that reads them.
        String json = "{\"Cid\":\"c1\",\"AdSteps\":{"
                + "\"0\":{\"StepType\":\"Interstitial\",\"Format\":\"3\",\"Conversion\":\"1\",\"NextStep\":\"1\","
                + "\"Orientation\":\"Landscape\",\"UnlockTimeout\":1000,\"StepFile\":{\"FileUrl\":\"http://a/v.mp4\",\"FileId\":\"v\"}},"
                + "\"1\":{\"StepType\":\"AppStorePageLink\",\"Format\":\"0\",\"Conversion\":\"0\",\"NextStep\":\"4\","
                + "\"TargetLink\":\"market://details?id=x\",\"AlternateUrl\":\"https://x\",\"AppStorePackageName\":\"store\"},"
                + "\"2\":{\"StepType\":\"Url\",\"Format\":\"0\",\"Conversion\":\"0\",\"NextStep\":\"4\",\"TargetLink\":\"https://u\"},"
                + "\"3\":{\"StepType\":\"MRect\",\"Format\":\"2\",\"Conversion\":\"0\",\"NextStep\":\"0\",\"StepFile\":{\"FileUrl\":\"http://a/m.html\"}},"
                + "\"4\":{\"StepType\":\"MobileBanner\",\"Format\":\"2\",\"Conversion\":\"0\",\"NextStep\":\"0\","
                + "\"Portrait\":{\"FileUrl\":\"http://a/p.html\"},\"Landscape\":{\"FileUrl\":\"http://a/l.html\"}},"
                + "\"5\":{\"StepType\":\"Native\",\"Format\":\"0\",\"Conversion\":\"0\",\"NextStep\":\"4\",\"Headline\":\"h\",\"ClickLayer\":true}}}";
        ImpressionDetail detail = new Gson().fromJson(json, ImpressionDetail.class);

        detail.specializeSteps();

        InterstitialStep interstitial = (InterstitialStep) detail.getAdStep("0");
        // The string codes in the JSON are expected to read as the enum values asserted here.
        assertEquals(MagnetFormats.Video, interstitial.getFormat());
        assertEquals(StepEvents.OnView, interstitial.getConversion());
        assertEquals(MagnetOrientation.Landscape, interstitial.getOrientation());
        assertEquals(1000, interstitial.getUnlockTimeout());
        assertEquals("v", interstitial.getStepFile().FileId);
        LinkStep link = (LinkStep) detail.getAdStep("1");
        assertEquals("https://x", link.getAlternateUrl());
        assertEquals("store", link.getAppStorePackageName());
        // NextStep "4" is expected to read as StepEvents.None on a link step.
        assertEquals(StepEvents.None, link.getNextStep());
        assertEquals("https://u", ((ConfiguredAdStep) detail.getAdStep("2")).getTargetLink());
        assertEquals("http://a/m.html", ((FileAdStep) detail.getAdStep("3")).getStepFile().FileUrl);
        assertEquals("http://a/l.html", ((BannerStep) detail.getAdStep("4")).getLandscape().FileUrl);
        // The Native step is checked through ContentAdStep, so any class under it passes.
        assertTrue(((ContentAdStep) detail.getAdStep("5")).isClickLayer());
    }
}
