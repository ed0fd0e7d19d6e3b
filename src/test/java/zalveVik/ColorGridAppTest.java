/*
 * Tests the running window end to end by firing the same mouse and action events a user would
 * cause. Before each test, the window is found by its title and its content is walked once, so
 * three lists hold the cells, the colour fields and the buttons in component order. The tests then
 * enter colours, click and drag over cells and press buttons, and check cell colours, selection,
 * on-screen pixels and the saved image. Every Swing access goes through onEdt, and the window is
 * disposed after each test.
 */
package zalveVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Starts the real window through ColorGridApp.main (under Xvfb without a display) and uses it as a user would.
public class ColorGridAppTest {

    private JFrame frame;
    /**
     * Filled in component order, so cell(row, col) relies on the 256 cells being added row by row.
     */
    private final List<ColorPanel> cells = new ArrayList<>();
    private final List<JTextField> fields = new ArrayList<>();
    private final List<AbstractButton> buttons = new ArrayList<>();

    @Before
    public void start() throws Exception {
        ColorGridApp.main(new String[0]);
        onEdt(() -> {
            for (Frame f : Frame.getFrames()) {
                // If no showing frame has this title, frame stays null and the collect call below
                // throws.
                if (f.isShowing() && f.getTitle().equals("16x16 Grid with Color Selection")) {
                    frame = (JFrame) f;
                }
            }
            collect(frame.getContentPane());
        });
    }

    @After
    public void close() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /**
     * Checks ColorPanel, JTextField and AbstractButton before the generic Container case because
     * each of them is itself a Container; without that order, cells and fields would be searched
     * for children instead of being collected.
     */
    private void collect(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof ColorPanel) {
                cells.add((ColorPanel) c);
            } else if (c instanceof JTextField) {
                fields.add((JTextField) c);
            } else if (c instanceof AbstractButton) {
                buttons.add((AbstractButton) c);
            } else if (c instanceof Container) {
                collect((Container) c);
            }
        }
    }

    private static void onEdt(Runnable r) throws Exception {
        // Blocks until the Swing event thread has run r, so each step's effects are visible to the
        // next assertion.
        SwingUtilities.invokeAndWait(r);
    }

    private ColorPanel cell(int row, int col) {
        // Row-major index, e.g. row 4, col 7 gives 4 * 16 + 7 = 71.
        return cells.get(row * 16 + col);
    }

    private AbstractButton button(String text) {
        // Throws NoSuchElementException if no button has this text.
        return buttons.stream().filter(b -> b.getText().equals(text)).findFirst().get();
    }

    private void enter(int field, String text) throws Exception {
        onEdt(() -> {
            fields.get(field).setText(text);
            // Fires the field's action listeners just as pressing Enter would.
            fields.get(field).postActionEvent();
        });
    }

    // Sends a mouse event to the grid panel near the centre of a cell.
    private void mouse(int id, int row, int col) throws Exception {
        onEdt(() -> {
            // Events go to the cells' parent, not to a cell, because that parent carries the
            // listeners.
            Container grid = cells.get(0).getParent();
            int w = grid.getWidth() / 16;
            int h = grid.getHeight() / 16;
            grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, col * w + w / 2, row * h + h / 2, 1, false));
        });
    }

    // Sizes the grid so that GridLayout centres the cells in spare pixels, then sends a mouse event
    // at the cell's own bottom-right pixel.
    private void corner(int id, int row, int col) throws Exception {
        onEdt(() -> {
            Container grid = cells.get(0).getParent();
            // Each axis has 10 spare pixels, so the cells start about 5 pixels in (given no
            // insets). Cell (15, 15) then ends near x 804, and 804 / (810 / 16) would give column
            // 16.
            grid.setSize(810, 410);
            // Lays out the cells at once so the getX and getY calls below see the new bounds.
            grid.doLayout();
            ColorPanel c = cell(row, col);
            grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                    c.getX() + c.getWidth() - 1, c.getY() + c.getHeight() - 1, 1, false));
        });
    }

    // What the cell shows on screen, as pixels.
    private static int[] look(ColorPanel cell) {
        BufferedImage image = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting includes the border, so a change in selection shows up as different pixels.
        cell.paint(image.getGraphics());
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /**
     * The click selects the cell and the drag then paints it with the brush, leaving the cell
     * selected.
     */
    private void paint(int row, int col) throws Exception {
        mouse(MouseEvent.MOUSE_CLICKED, row, col);
        mouse(MouseEvent.MOUSE_DRAGGED, row, col);
    }

    @Test
    public void startShowsWhiteGridFieldsAndButtons() {
        assertTrue(frame.isShowing());
        assertEquals(256, cells.size());
        for (ColorPanel c : cells) {
            assertEquals(Color.WHITE, c.getBackground());
            assertFalse(c.isSelected());
        }
        assertEquals(16, fields.size());
        assertEquals("Erase", buttons.get(0).getText());
        assertEquals("Save", buttons.get(1).getText());
    }

    @Test
    public void colorFieldTintsItselfAndSetsBrushAndInvalidGivesWhite() throws Exception {
        Color color = new Color(12, 34, 56);
        // Field 3 is used to show that a field other than the first can set the brush colour.
        enter(3, "12, 34, 56");
        assertEquals(color, fields.get(3).getBackground());
        paint(0, 0);
        assertEquals(color, cell(0, 0).getBackground());

        for (String invalid : new String[] {"RGB", "1, 2, 256", "1, x, 3"}) {
            // Resetting to a valid colour first means a white background can only come from the
            // invalid text.
            enter(3, "12, 34, 56");
            enter(3, invalid);
            assertEquals(invalid, Color.WHITE, fields.get(3).getBackground());
        }
        // (0, 0) is still selected from the paint step, so this drag shows the brush itself became
        // white.
        mouse(MouseEvent.MOUSE_DRAGGED, 0, 0);
        assertEquals(Color.WHITE, cell(0, 0).getBackground());
    }

    @Test
    public void clickSelectsAndSecondClickDeselects() throws Exception {
        int[] unselected = look(cell(4, 7));
        mouse(MouseEvent.MOUSE_CLICKED, 4, 7);
        assertTrue(cell(4, 7).isSelected());
        // The transposed cell stays unselected, which shows that row and column are not swapped.
        assertFalse(cell(7, 4).isSelected());
        assertFalse(Arrays.equals(unselected, look(cell(4, 7))));
        mouse(MouseEvent.MOUSE_CLICKED, 4, 7);
        assertFalse(cell(4, 7).isSelected());
        corner(MouseEvent.MOUSE_CLICKED, 15, 15);
        assertTrue(cell(15, 15).isSelected());
    }

    @Test
    public void dragPaintsSelectedCellsOnly() throws Exception {
        enter(0, "200, 10, 10");
        mouse(MouseEvent.MOUSE_CLICKED, 1, 1);
        mouse(MouseEvent.MOUSE_CLICKED, 1, 2);
        for (int col = 0; col < 4; col++) {
            mouse(MouseEvent.MOUSE_DRAGGED, 1, col);
        }
        assertEquals(Color.WHITE, cell(1, 0).getBackground());
        assertEquals(new Color(200, 10, 10), cell(1, 1).getBackground());
        assertEquals(new Color(200, 10, 10), cell(1, 2).getBackground());
        assertEquals(Color.WHITE, cell(1, 3).getBackground());
        mouse(MouseEvent.MOUSE_CLICKED, 5, 5);
        corner(MouseEvent.MOUSE_DRAGGED, 5, 5);
        assertEquals(new Color(200, 10, 10), cell(5, 5).getBackground());
    }

    @Test
    public void eraseWhitensSelectedCellsOnly() throws Exception {
        enter(0, "0, 0, 255");
        paint(2, 2);
        paint(2, 3);
        // Both cells were selected by painting; this click deselects (2, 3), so Erase whitens only
        // (2, 2).
        mouse(MouseEvent.MOUSE_CLICKED, 2, 3);
        onEdt(() -> button("Erase").doClick());
        assertEquals(Color.WHITE, cell(2, 2).getBackground());
        assertEquals(Color.BLUE, cell(2, 3).getBackground());
    }

    @Test
    public void saveWritesOnePixelPerCell() throws Exception {
        File png = new File("grid.png");
        // Deleting first means a successful read proves Save wrote a new file in the working
        // directory.
        png.delete();
        enter(0, "10, 200, 30");
        paint(2, 5);
        onEdt(() -> button("Save").doClick());
        BufferedImage image = ImageIO.read(png);
        assertEquals(16, image.getWidth());
        assertEquals(16, image.getHeight());
        // getRGB takes x then y, so column 5 and row 2 is the painted cell, and the swapped (2, 5)
        // below must stay white.
        assertEquals(new Color(10, 200, 30).getRGB(), image.getRGB(5, 2));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(2, 5));
    }
}
