/*
 * Holds one vocabulary card with Czech and English labels, sound names and English examples, each
 * in base, past and participle forms. getSound and getLabel choose a field by language and form
 * code: 1 is the base form, 2 is the past form and any other value is the participle. The boolean
 * overloads map past to 2 and otherwise to 1, so the participle is reached only through the int
 * overloads.
 */
package cz.dorvaria.game;

public class Card {
    int id;
    String picture;
    String sound_en;
    String name_cs_participle = "";
    String name_cs_past = "";
    String name_cs = "";
    /**
     * Unlike the other name fields this one has no default, so getLabel(false, 3) returns null
     * until it is set.
     */
    String name_en_participle;
    String name_en_past = "";
    String name_en = "";
    String sound_en_participle;
    String sound_en_past;
    String sound_cs_participle;
    String sound_cs_past;
    String sound_cs;
    String ex_sound_en_participle;
    String ex_sound_en_past;
    String ex_sound_en;
    String example_en_participle = "";
    String example_en_past = "";
    String example_en = "";

    String getSound(boolean czech, boolean past) {
        return getSound(czech, (past) ? 2 : 1);
    }

    String getSound(boolean czech, int past) {
        String s;
        if (czech) {
            s = (past == 1) ? sound_cs : ((past == 2) ? sound_cs_past : sound_cs_participle);
        } else {
            s = (past == 1) ? sound_en : ((past == 2) ? sound_en_past : sound_en_participle);
        }

        return s;
    }

    String getLabel(boolean czech, boolean past) {
        return getLabel(czech, (past) ? 2 : 1);
    }

    String getLabel(boolean czech, int past) {
        String s;
        if (czech) {
            s = (past == 1) ? name_cs : ((past == 2) ? name_cs_past : name_cs_participle);
        } else {
            s = (past == 1) ? name_en : ((past == 2) ? name_en_past : name_en_participle);
        }

        return s;
    }
}
