import java.awt.Color;
import java.util.Hashtable;

/**
 * This represents a 'color scheme', mapping the names of parts of the GUI to
 * the color they should have.
 *
 * ColorSchemes do not have default colors; asking for a color which isn't
 * there returns null, and the caller needs to supply its own default instead.
 */
public class ColorScheme {
    Hashtable schemeColors;
    
    /**
     * Create a new, empty ColorScheme
     */
    ColorScheme() {
        schemeColors = new Hashtable<String, Color>();
    }

    /**
     * Add a Color to the ColorScheme
     * @param name Name of the Color
     * @param col Color to associate with the given name
     */
    public void setSchemeColor(String name, Color col) {
        // A null name or color throws NullPointerException, as Hashtable allows neither; setting
        // an existing name replaces its color.
        schemeColors.put(name, col);
    }

    /**
     * Retreive a Color by name
     * @param name Name the color is associated with
     * @return Color associated with the given name
     */
    public Color getSchemeColor(String name) {
        // A null name also throws here.
        return (Color)schemeColors.get(name);
    }
}
