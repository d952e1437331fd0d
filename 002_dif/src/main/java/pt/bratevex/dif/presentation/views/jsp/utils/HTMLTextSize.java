/*
 * Measures how large a piece of HTML-like text would be in one fixed 12-point font, treating each
 * "<br/>" as a line break. Width is the widest line and height is the sum of the line heights,
 * both rounded up to whole units. When a width limit is given, the text is first word-wrapped into
 * "<br/>"-joined lines that fit, and the wrapped text is returned with its measured size. The font
 * and render context are static and shared by every call.
 */
package pt.bratevex.dif.presentation.views.jsp.utils;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

public class HTMLTextSize {
    
    private static Font font;
    /**
     * Uses an identity transform with anti-aliasing and fractional metrics enabled, so bounds come
     * back fractional and are rounded up per line.
     */
    private static FontRenderContext frc;
    
    static {

        font = new Font("proxima_nova_rgregular", Font.PLAIN, 12);
        frc = new FontRenderContext(new AffineTransform(), true, true);
    }
    
    private String text;
    private int textHeight;
    private int textWidth;
    
    /**
     * Returns a new instance holding the possibly rewritten text. maxSize null means measure only
     * and never wrap.
     */
    private static HTMLTextSize internalCalculateSize(String text, boolean convertNewLineToBreaks, Integer maxSize) {
        
        if (convertNewLineToBreaks && StringUtils.isNotBlank(text)) {
            text = text.replace("\n", "<br/>");
        }
        
        // Measured on the whole string, so existing breaks already count as separate lines before
        // wrapping is considered.
        int textWidth = internalGetWidth(text, true);
        
        if (maxSize != null && textWidth > maxSize) {
            
            // Word-wrap the text into lines that fit within maxSize
            String[] words = text.replace("<br/>", " ").split("\\s");
            
            List<String> processedText = new ArrayList<>();
            
            String currentText = "";
            
            // Example with maxSize 100: if "aa bb" measures 80 and "aa bb cc" measures 120, then
            // "aa bb" is emitted, "cc" starts the next line, and the result is "aa bb<br/>cc".
            for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {

                String lastValidText = currentText;
                               
                if (StringUtils.isNotBlank(currentText)) {
                    currentText += " " + words[wordIndex];
                }
                else {
                    currentText = words[wordIndex];
                }
                                 
                boolean largerThanMax = internalGetWidth(currentText, true) > maxSize;
           
                if (largerThanMax) {
                    
                    if (StringUtils.isNotBlank(lastValidText)) {
                        processedText.add(lastValidText);
                    }
                    
                    // The word that overflowed begins the new line. A single word wider than
                    // maxSize still stays whole on a line of its own.
                    currentText = words[wordIndex];
                }
            }
            
            if (StringUtils.isNotBlank(currentText)) {
                processedText.add(currentText);    
            }
            
            text = CollectionUtils.listToSeparatedString(processedText, "<br/>");
            textWidth = internalGetWidth(text, true);
            
        }
        
        // Only a word that cannot fit is left wider than the limit. Recursing with the measured
        // width as the new limit stops wrapping on the second pass, since the width then equals
        // the limit. Newlines were already converted, so the flag is false.
        if (maxSize != null && textWidth > maxSize) {
            return internalCalculateSize(text, false, textWidth);
        }
        else {
        
            HTMLTextSize htmlTextSize = new HTMLTextSize();
            htmlTextSize.text = text;
            htmlTextSize.textWidth = textWidth;
            htmlTextSize.textHeight = internalGetHeight(text, true);
            
            return htmlTextSize;
        }
    }
    
    public static HTMLTextSize calculateSize(String text, boolean convertNewLineToBreaks) {
        
        return internalCalculateSize(text, convertNewLineToBreaks, null);
    }
    
    /**
     * Wraps to desiredSize first. If that yields more than five "<br/>" markers, the original text
     * is wrapped again to the wider maxSize.
     */
    public static HTMLTextSize calculateSize(String text, boolean convertNewLineToBreaks, int desiredSize, int maxSize) {
        
        HTMLTextSize htmlTextSize = internalCalculateSize(text, convertNewLineToBreaks, desiredSize);
        
        if (maxSize != desiredSize && htmlTextSize.getTotalLines() > 5) {
            htmlTextSize = internalCalculateSize(text, convertNewLineToBreaks, maxSize);
        }
        
        return htmlTextSize;
    }
    
    private static Rectangle2D internalGetBounds(String text) {
        return font.getStringBounds(text, frc);
    }
    
    private static int internalGetHeight(String text, boolean parseLineToBreaks) {
        
        if (StringUtils.isNotBlank(text)) {
            
            if (parseLineToBreaks) {
                // String.split drops trailing empty pieces, so a trailing "<br/>" adds no height.
                List<String> lines = Arrays.asList(text.split("<br/>"));
                
                int height = 0;
                
                for (String line : lines) {
                    
                    Rectangle2D lineBounds = internalGetBounds(line);
                    // Each line's height is rounded up before summing, so the total can exceed the
                    // rounded height of the text measured as one block.
                    height += (int) Math.ceil(lineBounds.getHeight());
                }
                
                return height;
            }
            else {
                Rectangle2D bounds = internalGetBounds(text);
                return (int) Math.ceil(bounds.getHeight());
            }
        }
        
        return 0;
    }

    
    private static int internalGetWidth(String text, boolean parseLineToBreaks) {

        if (StringUtils.isNotBlank(text)) {
            
            if (parseLineToBreaks) {
                List<String> lines = Arrays.asList(text.split("<br/>"));
                
                int width = 0;
                
                for (String line : lines) {
                    
                    Rectangle2D lineBounds = internalGetBounds(line);
                    int lineWidth = (int) Math.ceil(lineBounds.getWidth()); 
                    
                    if (lineWidth > width) {
                        width = lineWidth;
                    }
                }
                
                return width;
            }
            else {
                Rectangle2D bounds = internalGetBounds(text);
                return (int) Math.ceil(bounds.getWidth());
            }
        }
        
        return 0;
    }
    
    public static int getWidth(String text) {
        return internalGetWidth(text, true);
    }
    
    public String getText() {
        
        return this.text;
    }
    
    public int getTextHeight() {
        
        return this.textHeight;
    }
    
    public int getTextWidth() {
        
        return this.textWidth;
    }
    
    /**
     * Counts "<br/>" separators, so unbroken text gives 0 and "a<br/>b" gives 1.
     */
    public int getTotalLines() {
        
        return StringUtils.countMatches(this.text, "<br/>");    
    }
    
    private String renderValues() {
        
        // Builds a one-line debug summary in which newlines appear as "|".
        return " »»» Text: " + text.replace("\n", "|") + "  -  width:" + this.textWidth + "; height:" + this.textHeight;    
    }


}
