package com.lf.commons.e.printpreview;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.support.ProductInfo;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Content of the Web Start update dialog ({@link CustomDialog#createUpdateDialog}): names the
 * product and the version the update installs.
 */
public class UpdateContent extends JPanel {

    private static final long serialVersionUID = 1L;

    protected CustomDialog dialog = null;

    protected ProductInfo productInfo = null;

    protected final JLabel label = new JLabel();

    public UpdateContent() {
        super(new BorderLayout());
        setBorder(new EmptyBorder(10, 10, 10, 10));
        add(label, BorderLayout.NORTH);
    }

    /** @param dialog the dialog showing this content */
    public void setDialog(CustomDialog dialog) {
        this.dialog = dialog;
    }

    /** @param info the product the update is for */
    public void setProductInfo(ProductInfo info) {
        // The label text is built right away, so info must not be null.
        this.productInfo = info;
        // Each (%...%) marker in the MESSAGE text is replaced by its matching value;
        // String.valueOf turns a null value into "null" instead of failing.
        String text = CommonsContext.getTextWithReplacements(UpdateContent.class, "MESSAGE",
                new String[] { "(%application%)", "(%version%)", "(%build%)" },
                new String[] { String.valueOf(info.getApplication()), String.valueOf(info.getVersion()),
                        String.valueOf(info.getBuild()) });
        label.setText(text);
    }
}
