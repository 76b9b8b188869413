import java.io.IOException;
import java.util.Vector;

/**
 * The game's texts in one of its five languages (0 Deutsch, 1 English, 2 Français, 3 Italiano,
 * 4 Español). The table of language n is /content/text/n.txt, UTF-8, the text of id i on line i;
 * "\n" in a line stands for a line break.
 */
public final class StringTable {
    private String[] texts = new String[0];

    public StringTable(int language) {
        load(language);
    }

    /** Takes language as the one the texts are given in. */
    public final void load(int language) {
        try {
            String table = new String(ImageLoader.loadResource("/content/text/" + language + ".txt"), "UTF-8");
            Vector lines = new Vector();
            int start = 0;
            while (start < table.length()) {
                int end = table.indexOf('\n', start);
                if (end < 0) {
                    end = table.length();
                }
                String line = table.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                StringBuffer text = new StringBuffer();
                for (int i = 0; i < line.length(); i++) {
                    if (line.charAt(i) == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                        text.append('\n');
                        i++;
                    } else {
                        text.append(line.charAt(i));
                    }
                }
                lines.addElement(text.toString());
                start = end + 1;
            }
            texts = new String[lines.size()];
            lines.copyInto(texts);
        } catch (IOException e) {
            System.out.println("ERROR | loading texts of language " + language);
        }
    }

    /** The text of id, or an empty one where the table has none. */
    public final String getText(int id) {
        return id >= 0 && id < texts.length ? texts[id] : "";
    }
}
