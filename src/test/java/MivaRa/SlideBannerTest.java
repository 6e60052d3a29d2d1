/*
 * Weight 1 of 4 gives red 255/4 = 0x3f and blue 3×255/4 = 0xbf.
 */
package MivaRa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SlideBannerTest {
    @Test
    public void blendColorMixesEachChannelByWeight() {
        assertEquals(0x3f00bf, SlideBanner.blendColor(0xff0000, 0x0000ff, 1, 4));
        assertEquals(0x102030, SlideBanner.blendColor(0x102030, 0xffffff, 3, 3));
    }
}
