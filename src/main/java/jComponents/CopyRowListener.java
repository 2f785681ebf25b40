package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler that copies the selected row of the owning ResultList.
 */
final class CopyRowListener implements ActionListener {
    private ResultList owner;

    CopyRowListener(ResultList resultList) {
        this.owner= resultList;
    }


    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.copySelectedToClipboard();
    }
}
