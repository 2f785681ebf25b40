/*
 * Renders each Partner in a JList as a panel with a right-aligned label on the west holding the
 * type code and partner id, and a two-row text area with the entry name above a grey summary. A
 * single panel instance serves every cell. Each call to getListCellRendererComponent resets the
 * texts and colors and returns the panel itself.
 */
package app.form.values;

import app.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

final class PartnerCellRenderer extends JPanel implements ListCellRenderer {
    private final JLabel idLabel = new JLabel("", SwingConstants.RIGHT);
    private final JLabel nameLabel = new JLabel();
    private final JLabel detailLabel = new JLabel();

    public PartnerCellRenderer() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel textPanel = new JPanel(new GridLayout(2, 1));
        textPanel.setOpaque(false);
        textPanel.add(nameLabel);
        textPanel.add(detailLabel);

        detailLabel.setForeground(new Color(192, 192, 192));

        add(idLabel, BorderLayout.WEST);
        add(textPanel, BorderLayout.CENTER);
    }

    @Override
    public final Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The value is cast without a check, so the list model must hold only Partner objects; any
        // other element throws ClassCastException.
        Partner partner = (Partner) value;
        nameLabel.setText(partner.getEntryName());
        detailLabel.setText(partner.getSummary());
        String type = PartnerUtils.getTypeCode(partner);
        // The HTML break puts the code and the id on separate lines: code "Tsz" and id 7 give
        // "<html>Tsz<br>7</html>". An empty code leaves the id alone.
        if (StringUtils.isNotEmpty(type))
            type += "<br>";
        idLabel.setText("<html>" + type + partner.getPartnerId() + "</html>");

        // set colors
        if (isSelected) {
            // Only the id and name labels follow the selection colors; the summary label keeps its
            // fixed grey in both states.
            setBackground(list.getSelectionBackground());
            idLabel.setForeground(list.getSelectionForeground());
            nameLabel.setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            idLabel.setForeground(list.getForeground());
            nameLabel.setForeground(list.getForeground());
        }
        setEnabled(list.isEnabled());
        // Opaque must be set for the background color chosen above to be painted.
        setOpaque(true);
        return this;
    }
}
