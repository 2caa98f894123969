import java.awt.Color;
import java.awt.Font;

/**
 One character of a row with its font and colour.
 */
class Symbol
{
    char c;
    Font font;
    Color color;

    Symbol(char c, Font font, Color color)
    {
        this.c = c;
        this.font = font;
        this.color = color;
    }

    Symbol(char c, Color color)
    {
        // Takes Default.font as it stands when the symbol is made.
        this(c, Default.font, color);
    }
}
