/*
 * Holds a fixed table that pairs a maker name and a four-character code with a model label, kept
 * as one flat string array rather than as objects. Nothing here reads or checks the table; callers
 * must walk it themselves in steps of three.
 */
package com.brirario.my20.utils.vinvalidator;

/**
 * Has only the static table, so no instance is needed to reach the data.
 */
public class VdsConstants {

    /**
     * Each entry takes three slots in order: maker, code, label. Entry k starts at index 3k, so
     * "AA23" sits at index 4 and its label "325isA" at index 5. Codes run in ascending order and
     * none repeats, but labels do repeat: "318is" follows both "AF93" and "BE53". Adding an entry
     * with more or fewer than three strings shifts every later entry out of step.
     */
    static public String[] VDS = {"BMW", "AA13", "325is", "BMW", "AA23", "325isA", "BMW", "AB03", "325iXA",
        "BMW", "AB54", "325 & 325e(s)", "BMW", "AB64", "325A & 325e(s)A",
        "BMW", "AB93", "325iX", "BMW", "AC74", "318i/4", "BMW", "AC84", "318iA/4",
        "BMW", "AD13", "325i/4", "BMW", "AD23", "325iA/4", "BMW", "AE03", "325iXA/4",
        "BMW", "AE54", "325/4 & 325e/4", "BMW", "AE64", "325A/4 & 325eA/4",
        "BMW", "AE93", "325iX/4", "BMW", "AF93", "318is", "BMW", "AG33", "320i(s)",
        "BMW", "AG43", "320iA", "BMW", "AH31", "323i Euro", "BMW", "AH41", "323iA Euro",
        "BMW", "AJ93", "318i/4", "BMW", "AK03", "M3", "BMW", "AK74", "318i", "BMW",
        "AK84", "318iA", "BMW", "AV13", "320i (Canada)", "BMW", "BA73", "318iC", "BMW",
        "BB13", "325iC", "BMW", "BB23", "325iCA", "BMW", "BE53", "318is", "BMW", "BE63", "318isA",
        "BMW", "BF33", "325is", "BMW", "BF43", "325isA", "BMW", "BF93", "M3", "BMW", "BJ53", "325iC",
        "BMW", "BJ63", "325iCA", "BMW", "CA53", "318i", "BMW", "CA63", "318iA", "BMW", "CB33", "325i",
        "BMW", "CB43", "325iA", "BMW", "CJ95", "528i", "BMW", "CJ97", "528iA", "BMW", "DB24", "524tdA",
        "BMW", "DB74", "533i", "BMW", "DB84", "533iA", "BMW", "DC71", "M535i Euro", "BMW", "DC74", "535i(s)",
        "BMW", "DC81", "M535iA Euro", "BMW", "DC84", "535i(s)A", "BMW", "DC93", "M5", "BMW", "DK73", "528e",
        "BMW", "DK83", "528eA", "BMW", "EB35", "633CSi", "BMW", "EB36", "633CSi", "BMW", "EB45", "633CSiA", "BMW",
        "EB46", "633CSiA", "BMW", "EB74", "633CSi", "BMW", "EB84", "633CSiA", "BMW", "EC74", "635CSi",
        "BMW", "EC84", "635CSiA & L6", "BMW", "EE14", "M6", "BMW", "EE81", "M635 Euro", "BMW", "EG13",
        "850Ci & 850i", "BMW", "EG23", "850CiA & 850iA", "BMW", "FF33", "733i",
        "BMW", "FF34", "733i", "BMW", "FF43", "733iA", "BMW", "FF44", "733iA", "BMW", "FF74", "733i", "BMW", "FF84", "733iA",
        "BMW", "FG24", "L7", "BMW", "FH74", "735i", "BMW", "FH84", "735iA", "BMW", "GB33", "735i", "BMW", "GB43", "735iA", "BMW", "GC43",
        "735iLA", "BMW", "GC83", "750iLA", "BMW", "GD43", "740iA", "BMW", "GD83", "740iLA", "BMW", "HC13", "525i", "BMW", "HC23", "525iA",
        "BMW", "HD13", "535i", "BMW", "HD23", "535iA", "BMW", "HD53", "525i", "BMW", "HD63", "525iA",
        "BMW", "HD93", "M5", "BMW", "HE13", "530i", "BMW", "HE23", "530iA", "BMW", "HJ63", "525iTA", "BMW", "HK23", "530iTA"};


}
