package zalveVik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ColorGridApp {
	
    public static void main(String[] args) {
        // Build and show the Swing components on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("16x16 Grid with Color Selection");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(1000, 600);
            frame.setLayout(new BorderLayout());

            JPanel gridPanel = new JPanel();
            gridPanel.setLayout(new GridLayout(16, 16));
            ColorPanel[][] colorPanels = new ColorPanel[16][16];

            for (int row = 0; row < 16; row++) {
                for (int col = 0; col < 16; col++) {
                    colorPanels[row][col] = new ColorPanel();
                    gridPanel.add(colorPanels[row][col]);
                }
            }

            JPanel colorSelectorPanel = new JPanel();
            // Sixteen rows for the colour fields, plus one each for the Erase and Save buttons.
            colorSelectorPanel.setLayout(new GridLayout(18, 1));

            JTextField[] colorFields = new JTextField[16];
            JButton eraseButton = new JButton("Erase");
            JButton saveButton = new JButton("Save");

            for (int i = 0; i < 16; i++) {
                colorFields[i] = new JTextField("RGB");
                colorFields[i].setBackground(Color.WHITE);
                colorSelectorPanel.add(colorFields[i]);
            }

            colorSelectorPanel.add(eraseButton);
            colorSelectorPanel.add(saveButton);

            for (JTextField colorField : colorFields) {
                // Each field gets a second listener further down. On Enter, one listener tints the
                // field and the other sets the brush, so both use the same parsed colour.
                colorField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        colorField.setBackground(parseColor(colorField.getText()));
                    }
                });
            }

            // Erase button action to remove color from selected ColorPanels
            eraseButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only selected panels are erased, so panels must be selected by clicking
                    // first.
                    for (ColorPanel[] row : colorPanels) {
                        for (ColorPanel panel : row) {
                            if (panel.isSelected()) {
                                panel.setColor(Color.WHITE); // Erase color
                            }
                        }
                    }
                }
            });

            // Save button action to save the grid as an image
            saveButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveGridAsImage(colorPanels);
                }
            });

            // Selected color for drawing
            final Color[] selectedColor = {Color.BLACK};

            // Add mouse listener to handle click events for selecting/deselecting ColorPanels
            gridPanel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Calculate which panel was clicked based on mouse coordinates
                    int x = cellIndex(e.getX(), gridPanel.getWidth());
                    // Margins map outside 0-15, which
                    // the bounds check drops. A panel narrower than 16 pixels makes the divisor
                    // zero.
                    int y = cellIndex(e.getY(), gridPanel.getHeight());

                    if (x >= 0 && x < 16 && y >= 0 && y < 16) {
                        // The grid is indexed [row][column], so y comes first.
                        ColorPanel panel = colorPanels[y][x];
                        panel.toggleSelection(); // Toggle selection state on click
                    }
                }
            });

            // Add mouse motion listener to handle drawing by dragging
            gridPanel.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    // Calculate which panel is being dragged over based on mouse coordinates
                    int x = cellIndex(e.getX(), gridPanel.getWidth());
                    int y = cellIndex(e.getY(), gridPanel.getHeight());

                    if (x >= 0 && x < 16 && y >= 0 && y < 16) {
                        ColorPanel panel = colorPanels[y][x];
                        // Dragging paints only panels already selected by a click.
                        if (panel.isSelected()) {
                            panel.setColor(selectedColor[0]); // Set the panel color while dragging
                        }
                    }
                }
            });

            // Add action listener to color fields to update selected color
            for (JTextField colorField : colorFields) {
                colorField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The one-element array lets these anonymous listeners change the shared
                        // brush colour.
                        selectedColor[0] = parseColor(colorField.getText());
                    }
                });
            }

            frame.add(colorSelectorPanel, BorderLayout.WEST);
            frame.add(gridPanel, BorderLayout.CENTER);

            frame.setVisible(true);
        });
    }

    // The cell at a mouse coordinate along one axis of the grid panel. GridLayout centres the
    // cells in the spare pixels: a size of 810 gives 50-pixel cells from 5.
    static int cellIndex(int position, int size) {
        return Math.floorDiv(position - size % 16 / 2, size / 16);
    }

    // Helper method to parse an "R, G, B" string into a Color (white if invalid)
    static Color parseColor(String rgbText) {
        try {
            // The default text "RGB" yields one part and falls back to white. Trailing empty parts
            // are dropped, so "1,2,3," still counts as three.
            String[] rgb = rgbText.split(",");
            if (rgb.length == 3) {
                // Trimming accepts spaces around the commas, as in "12, 34, 56". Negative numbers
                // parse here but fail the range check.
                int r = Integer.parseInt(rgb[0].trim());
                int g = Integer.parseInt(rgb[1].trim());
                int b = Integer.parseInt(rgb[2].trim());

                if (r >= 0 && r <= 255 && g >= 0 && g <= 255 && b >= 0 && b <= 255) {
                    return new Color(r, g, b);
                } else {
                    System.err.println("RGB values must be between 0 and 255.");
                }
            } else {
                System.err.println("Invalid RGB format. Use 'R, G, B'.");
            }
        } catch (NumberFormatException e) {
            System.err.println("Invalid number format in RGB values.");
        }
        // Every invalid input ends here, so a bad entry leaves a white brush, the same colour
        // Erase uses.
        return Color.WHITE;
    }

    // Helper method to save the grid as a PNG image
    static void saveGridAsImage(ColorPanel[][] colorPanels) {
        int size = 16;
        // One pixel per cell, giving a 16x16 image.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                g2d.setColor(colorPanels[y][x].getBackground());
                g2d.fillRect(x, y, 1, 1);
            }
        }

        g2d.dispose();

        try {
            // The path is relative to the working directory, and each save replaces the previous
            // grid.png.
            ImageIO.write(image, "PNG", new File("grid.png"));
            System.out.println("Image saved as grid.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
