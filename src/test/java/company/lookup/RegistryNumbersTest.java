package company.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Company and VAT numbers typed into a form in any common spelling come out in one form.
 */
public class RegistryNumbersTest {

    @Test
    public void companyNumberIsNormalizedAndFormatted() {
        assertEquals("0109123456", RegistryNumbers.normalizeNumber("01-09-123456"));
        assertEquals("0109123456", RegistryNumbers.normalizeNumber("01 09 123 456"));
        assertEquals("01 09 123456", RegistryNumbers.formatNumber("0109123456"));
    }

    @Test
    public void wrongOrEmptyCompanyNumberGivesNull() {
        assertNull(RegistryNumbers.normalizeNumber("01-09-12345"));
        assertNull(RegistryNumbers.formatNumber("x0109123456"));
        assertNull(RegistryNumbers.normalizeNumber(""));
    }
}
