/*
 * Checks a filled-in form against the test cases in the shared FormMessages. All work happens in
 * the constructor that runTests calls. The constructor picks the cases whose template matches the
 * document's form type, walks the template's nodes, and records a FormFailure for each required,
 * non-empty field whose path matches a case. It then removes every failure whose value is found at
 * its path in the given XML element, so the returned list holds only values missing from that XML.
 */
package app.xsd.formtest;

import app.search.CompanyFormType;

import app.util.AppUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.form.ref.XmlUtil;

public final class FormTestRunner {
//----------------------------------------------------------------------------------------------------------------------

    private static FormMessages messages = FormMessages.DEFAULT;

//----------------------------------------------------------------------------------------------------------------------

    private final List applicableTests = new ArrayList();

//----------------------------------------------------------------------------------------------------------------------

    private final List failures = new ArrayList();

//----------------------------------------------------------------------------------------------------------------------

    private FormTestRunner(XmlDocument doc,
                           Element     root) {
        CompanyFormType type = doc.getFormType();
        // Each element is cast to FormTestCase, so the configured list must hold only test cases.
        for(final Object failure : messages.getFailures()) {
            FormTestCase test = (FormTestCase) failure;
            if (test.matches(type)) {
                applicableTests.add(test);
            }
        }

        // With no matching case, no node is checked and failures stays empty.
        if (applicableTests.isEmpty()) { // nem alkalmazandó
            return;
        }

        for (Object applicableTest : applicableTests) {
            AppUtils.logInfo("FormXmlTest | Test: " + applicableTest);
        }

        // Failures must all be collected before the filter below can drop the ones found in the
        // XML.
        checkNodes(doc.getTemplate().getNodes());

        // a kiírt XML-ben megtalált értékek nem hibák
        for (Iterator it = failures.iterator(); it.hasNext(); ) {
            FormFailure failure = (FormFailure)it.next();

            if (matchesText(root, failure)) {
                it.remove();
            }
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    private void checkNodes(Vector nodes) {
        for (final Object node : nodes) {
            FormNode formNode = (FormNode)node;

            // Nodes with a negative page are skipped together with their children.
            if (formNode.getPageNumber() < 0) {
                continue;
            }

            // Required nodes are checked but not descended into. Only non-required nodes of type
            // 50 are searched further.
            if ( formNode.isRequired()) {
                String normalizedValue = formNode.getNormalizedValue();
                // An empty value is skipped, so only fields with content can yield failures.
                if (StringUtils.isEmpty(normalizedValue)) {
                    continue;
                }
                String xmlPath = formNode.getNamesText();

                if (StringUtils.isEmpty(xmlPath)) {
                    continue;
                }

                // Each matching case adds its own failure, so one node can appear more than once
                // with different messages.
                for (final Object applicableTest : applicableTests) {
                    FormTestCase test = (FormTestCase) applicableTest;

                    if (test.matchesXmlPath(xmlPath)) {
                        // The stored page is one greater than the node's own, as pages are shown from 1.
                        failures.add(
                            new FormFailure(
                                formNode.getPageNumber() + 1, xmlPath, normalizedValue, test.getMessage()));
                    }
                }
            } else if (formNode.getNodeType() == 50) { // az 50-es típusú csomópont gyermekei is vizsgálandók
                checkNodes(formNode.getChildren());
            }
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    private void checkNode(FormNode node) {
        // Uses the same test as one pass of the checkNodes loop, but it has no check for a
        // negative page.
        if (node.isRequired()) {
            String normalizedValue = node.getNormalizedValue();

            if (StringUtils.isEmpty(normalizedValue)) {
                return;
            }

            String xmlPath = node.getNamesText();

            if (StringUtils.isEmpty(xmlPath)) {
                return;
            }

            for (final Object applicableTest : applicableTests) {
                FormTestCase failure = (FormTestCase) applicableTest;

                if (failure.matchesXmlPath(xmlPath)) {
                    failures.add(new FormFailure(node.getPageNumber() + 1, xmlPath, normalizedValue, failure.getMessage()));
                }
            }
        } else if (node.getNodeType() == 50) {
            checkNodes(node.getChildren());
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    private static boolean matchesText(Element root, FormFailure failure) {

        // Looks up the elements at the failure's path. A match needs the trimmed element text to
        // equal the expected text exactly.
        for(final Object o : XmlUtil.selectByPath(root, failure.getPath())) {
            String textTrim = ((Element)o).getTextTrim();

            if (failure.getExpectedText().equals(textTrim)) {
                return true;
            }
        }

        return false;
    }

//----------------------------------------------------------------------------------------------------------------------

    private List getFailures() {
        return failures;
    }

//----------------------------------------------------------------------------------------------------------------------

    public static FormMessages getMessages() {
        return messages;
    }

//----------------------------------------------------------------------------------------------------------------------

    public static List runTests(XmlDocument doc, Element elem) {

        // The constructor does all the checks, and the list it filled is returned directly.
        FormTestRunner runner = new FormTestRunner(doc, elem);

        return runner.getFailures();
    }

//----------------------------------------------------------------------------------------------------------------------

    public static void setMessages(FormMessages messages) {
        // The messages are held in a static field, so the new value applies to every later
        // runTests call.
        FormTestRunner.messages = messages;
    }

//----------------------------------------------------------------------------------------------------------------------

}
