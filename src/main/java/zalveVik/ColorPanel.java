package zalveVik;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

// One cell of the grid. The grid panel's mouse listeners in ColorGridApp handle its clicks and drags.
public class ColorPanel extends JPanel {

    private boolean selected = false;

    public ColorPanel() {
        setColor(Color.WHITE);
        showSelection();
    }

    // Save reads this colour back with getBackground().
    public void setColor(Color color) {
        setBackground(color);
    }

    public boolean isSelected() {
        return selected;
    }

    public void toggleSelection() {
        selected = !selected;
        showSelection();
    }

    // A thick red border marks a selected cell; a thin grey one outlines the others.
    private void showSelection() {
        setBorder(selected ? BorderFactory.createLineBorder(Color.RED, 3)
                : BorderFactory.createLineBorder(Color.LIGHT_GRAY));
    }
}
