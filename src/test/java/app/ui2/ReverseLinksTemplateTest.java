package app.ui2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;

import app.util.Pair;

/**
 * The reverse-links bar is built from Templates/DocumentReverseLinks.html: every link type of
 * ReverseLinkImageMap must find its up and down placeholders there and its active and inactive
 * images beside it, and the bar's fixed placeholders must be present.
 */
public class ReverseLinksTemplateTest {

    private static String template() {
        InputStream in = ReverseLinksTemplateTest.class.getResourceAsStream("/Templates/DocumentReverseLinks.html");
        assertNotNull(in);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void everyLinkTypeHasItsPlaceholdersAndImages() {
        String html = template();
        for (Object value : new ReverseLinkImageMap().values()) {
            Pair pair = (Pair) value;
            String image = (String) pair.getFirst();
            String placeholder = (String) pair.getSecond();
            assertTrue(placeholder, html.contains(String.format(placeholder, "")));
            assertTrue(placeholder, html.contains(String.format(placeholder, "DOWN")));
            for (String state : new String[] {"active", "inactive"}) {
                for (String dir : new String[] {"", "down"}) {
                    String name = "Templates/images/" + String.format(image, state, dir);
                    assertNotNull(name, getClass().getClassLoader().getResource(name));
                }
            }
        }
        for (String fixed : new String[] {"-*IMAGE_CLOSE*-", "-*IMAGE_N_UP*-", "-*IMAGE_N_DOWN*-", "http://reverse_close"}) {
            assertTrue(fixed, html.contains(fixed));
        }
    }
}
