/*
 * Builds a fixed, hard-coded catalogue of 43 RadioIcon_2 entries, each a display name paired with
 * an image address, and hands it back from one static call that takes no input and touches no
 * shared state. Every call starts from an empty list and appends each entry in source order, so an
 * entry's list index equals its place in this file. Any code that picks entries by position
 * depends on that order: adding, removing or moving one block shifts the index of every block
 * after it.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mData;

import java.util.ArrayList;

/**
 * Holds no fields and no instance state; the static method is its only member.
 */
public class RadioCollection_2 {
    /**
     * Each call allocates a new list and new entry objects, so a caller may sort, filter or clear
     * the result without affecting the next call. The result is never null or empty: it always
     * holds 43 entries at indices 0 to 42.
     */
    public static ArrayList<RadioIcon_2> getRadioIcon (){
        // The list starts with ArrayList's default capacity and grows on its own while the 43
        // entries are appended.
        ArrayList<RadioIcon_2> radioIcon_2ArrayList = new ArrayList<>();
        // First entry, index 0. Each block follows the same order: create, set the name, set the
        // image address, then append.
        RadioIcon_2 icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Sangam");
        icon_2.setUrl("https://2.bp.blogspot.com/-oZESGgKcMnY/XHV33bFSXpI/AAAAAAAAJ9s/jGFHF2qaSrYGetITOu_DsXpTVpKA5DcXQCLcBGAs/s1600/fsa.png");
        radioIcon_2ArrayList.add(icon_2);

        // A fresh object is needed for every entry. If this line were dropped and the previous
        // object were reused, the list would hold the same reference many times, and each later
        // setName or setUrl call would overwrite it, so every index would show the last pair set.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Zindagi");
        icon_2.setUrl("https://3.bp.blogspot.com/-jA09O4L1BfE/XHV33ib2nrI/AAAAAAAAJ9w/OzBXWraeLXoR4sfdbrV7Ylx0KYo6YXLKACLcBGAs/s1600/fui.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Mix Tadka");
        icon_2.setUrl("https://1.bp.blogspot.com/-kg1_DpfB0_s/YL0Hrny4_-I/AAAAAAAAMF8/y1jqpReBX1ksCEDQTam_xUrBcD31uZsGQCLcBGAsYHQ/s503/s.png");
        radioIcon_2ArrayList.add(icon_2);


        // Blank lines between blocks carry no meaning; this is still the fourth entry, index 3.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Rock");
        icon_2.setUrl("https://1.bp.blogspot.com/-_er0I6UxV3g/XHY5cllYRAI/AAAAAAAAJ-8/XSjWkKvutnoGC2gUrAE4O3zInxUC6dUXgCLcBGAs/s1600/dfy.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Shreya Ghosal");
        icon_2.setUrl("https://3.bp.blogspot.com/-F-p4xhpotxU/XG0395b0jMI/AAAAAAAAJ3E/ovgFUwTyQGUaRQ-CwtGaGKSasyAahmmfwCLcBGAs/s1600/shreya.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Awaaz FM Hindi");
        icon_2.setUrl("https://1.bp.blogspot.com/-wGhJ9Wa0lX8/XZHho9F6r4I/AAAAAAAAK10/Pco3Kzm5C1QQV_DdAghkkemn-gueK4h4wCLcBGAsYHQ/s1600/df.png");
        radioIcon_2ArrayList.add(icon_2);
        // A block boundary is marked only by the new RadioIcon_2 call, not by spacing. This
        // seventh entry, index 6, follows the previous add with no blank line.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Hid Radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-DO95NwRVC0M/XHY5eS9Sw7I/AAAAAAAAJ_U/Prpu1oHcbNo8WKh6ucjtVnjcgz-ZfBCNgCLcBGAs/s1600/qq.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Tarana Radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-JKNCB6QwY0E/XHY5bpt6wXI/AAAAAAAAJ-4/OhJXGxmUpjoyTZ_yyXyQR_9N2aM_hDsBgCLcBGAs/s1600/cc.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Hum FM");
        icon_2.setUrl("https://2.bp.blogspot.com/-uzHwjmSyM0o/XHadiG92cFI/AAAAAAAAKAQ/F_xPl6oQqtAEd_sygmS1-GSSx_G61j8bACLcBGAs/s1600/hjo.png");
        radioIcon_2ArrayList.add(icon_2);


        // Tenth entry, index 9.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Dil");
        icon_2.setUrl("https://4.bp.blogspot.com/-KkIEQpRbSx8/XHY5c3yu8XI/AAAAAAAAJ_A/imPGqRTt5Zkzds2FNJKgSt14lyWd7keZgCLcBGAs/s1600/dse.png");
        radioIcon_2ArrayList.add(icon_2);


        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Dehotties");
        icon_2.setUrl("https://3.bp.blogspot.com/-p7Y3SaKfeeE/XHY5bh7eo2I/AAAAAAAAJ-0/4D12s3gIIoAPG1KYcLNI_qmeKJnLmPEgwCLcBGAs/s1600/bh.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Fun Asia");
        icon_2.setUrl("https://4.bp.blogspot.com/-_-7S1du4rzM/XHY5diH85PI/AAAAAAAAJ_M/YwWYHop0IEc1PBklXUSUVXXs2RapMT3XQCLcBGAs/s1600/hh.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Faza FM");
        icon_2.setUrl("https://2.bp.blogspot.com/-kmuSJvaPpT0/XHaFvs_0MXI/AAAAAAAAJ_8/d-4iu0cNbCQLIJsFISSMzxfXts0iu3UAgCLcBGAs/s1600/dr.png");
        radioIcon_2ArrayList.add(icon_2);

        // Names and addresses are not checked for duplicates here. This address ends in the same
        // file name as the fourth entry's (index 3), so only the full string tells the two images
        // apart.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Fiji 2");
        icon_2.setUrl("https://3.bp.blogspot.com/-npV3Jx0YFcM/XIFKdw05rBI/AAAAAAAAKA4/GGKAb9xOgLoPTjBXM1QqB5ul3WUUuZ5ngCLcBGAs/s1600/dfy.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Spice FM UK");
        icon_2.setUrl("https://4.bp.blogspot.com/-B8C4jwSSgjA/XIFLXR5c5sI/AAAAAAAAKBo/gquAcB0NQXoehzyV7hHUNYZB5_mORE7KgCLcBGAs/s1600/b.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Rhythm");
        icon_2.setUrl("https://2.bp.blogspot.com/-g_fePfEXSY8/XIFKfZI8BoI/AAAAAAAAKBM/RAGSZPErTSoKULZbQMq7XERq8lNQWr8FwCLcBGAs/s1600/j.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Lyca Radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-jyVDpwr2cRQ/XIFKdF5mTYI/AAAAAAAAKA0/-7GHYspm7H4-A7xDsy1gwIYKNoZPv2vIgCLcBGAs/s1600/d.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Abee radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-a8X8u2bkYj4/YIfOwZRFDDI/AAAAAAAAMDU/egVV_StUDOAXMW9rlVt4CaWCdKF-IJ-igCLcBGAsYHQ/s198/as.png");
        radioIcon_2ArrayList.add(icon_2);

        // This address also ends in the same file name as the sixth entry's (index 5). Both are
        // kept as separate entries with their own names.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Mastana");
        icon_2.setUrl("https://4.bp.blogspot.com/-1fuDVUDIm0c/XIFKdxIjLqI/AAAAAAAAKA8/Ch-FADJFbCk-oauG4V4P1hSBVuNL4v5jgCLcBGAs/s1600/df.png");
        radioIcon_2ArrayList.add(icon_2);

        // Twentieth entry, index 19. Entry names may contain digits and dots; they are stored as
        // given, with no parsing.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio 90.5 FM");
        icon_2.setUrl("https://1.bp.blogspot.com/-Q3SzJBwQR_U/XZHh3ZZyccI/AAAAAAAAK40/iitrgYw6rSI_rvroAlqLFo01j1HJBXMVgCLcBGAsYHQ/s1600/r8.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Easy 96 FM");
        icon_2.setUrl("https://1.bp.blogspot.com/-ArOpFGROQRE/XZHh7OnF9wI/AAAAAAAAK5k/cUggRzqmppYdU4OrPwq9W42PArZrVyFmwCLcBGAsYHQ/s1600/t8.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Brisvaani AM");
        icon_2.setUrl("https://1.bp.blogspot.com/-LhrgWyTxbDw/XZHhxcmk7MI/AAAAAAAAK3o/Oh7cU026uXkVkOLeQkSYUV9ZHqw6wSPggCLcBGAsYHQ/s1600/gt.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Ambur radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-Ou9MryLVV7I/XZHhrKAKj8I/AAAAAAAAK2Q/3qgV2ZhqZKwzHDjRhc_1xkK4yFMjCbXNwCLcBGAsYHQ/s1600/dy.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Cricket Hindi");
        icon_2.setUrl("https://1.bp.blogspot.com/-0IQ3pZkNcx0/XZHh4nIe5RI/AAAAAAAAK5E/wij1E4aagI8ny5e3yroElm2kG4Ci4samgCLcBGAsYHQ/s1600/ry.png");
        radioIcon_2ArrayList.add(icon_2);

        // Twenty-fifth entry, index 24, the midpoint of the 43.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Indian Link radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-usRc65OKxQI/YAm1O_IOPvI/AAAAAAAAL6M/U1gPzCbFvOkqSOQ05n5oe_eKO6y2QpBxgCLcBGAsYHQ/s200/e.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Desi music mix");
        icon_2.setUrl("https://1.bp.blogspot.com/-ZbHWrlCbtRw/XZHhuFTiZ_I/AAAAAAAAK3A/Kv7yuaJ22xce2mqSy0I1Kjv1pE67lZs_gCLcBGAsYHQ/s1600/ft.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Azad");
        icon_2.setUrl("https://1.bp.blogspot.com/-_wwyMCOzpdc/YF7zYoF0wII/AAAAAAAAMA0/ZSYWaCFuhfEPrfYpYMTv0GUEeudmng4AQCLcBGAsYHQ/s496/d.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("VDESI Hindi");
        icon_2.setUrl("https://1.bp.blogspot.com/-sbrFiUihs3I/XZHhsm4wiAI/AAAAAAAAK2o/KcCSneo3NGg09xQrEjgnBfthIc0qwmcdwCLcBGAsYHQ/s1600/ff.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Fever FM");
        icon_2.setUrl("https://1.bp.blogspot.com/-8fbICxtv_TI/XZHhqC7k4qI/AAAAAAAAK2I/EHiBNZXrQCwKnfICYdwT3IOEOwkMfHuRwCLcBGAsYHQ/s1600/dt.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio City Hindi");
        icon_2.setUrl("https://1.bp.blogspot.com/-PHZoxB88rWo/XZ2lEazBxvI/AAAAAAAAK7c/h4DExMyZ14MUCPYAHuF_A6OKT46ckT2JACLcBGAsYHQ/s1600/yh.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Navtarang");
        icon_2.setUrl("https://1.bp.blogspot.com/-54SR9Iahy7Q/XZHhsKFg7FI/AAAAAAAAK2g/KYmB62LvvCEWc3zxh0v5_5aZm5AQU6p3ACLcBGAsYHQ/s1600/f.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Sunrise Radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-Dq8ZK_v_uyY/XZHhnMmOYBI/AAAAAAAAK1g/w71kluBTjzAIsQu3CxIxG72X25uRRiMYwCLcBGAsYHQ/s1600/c.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Bula Masti");
        icon_2.setUrl("https://1.bp.blogspot.com/-CsWjO877f2I/YF7zXw-BlzI/AAAAAAAAMAo/T3X8SEkZTZAn1LY1k5M-s9LtDnbplfMJACLcBGAsYHQ/s447/c.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Central");
        icon_2.setUrl("https://1.bp.blogspot.com/-gDDuWxQVpF0/XZHhzdbYzQI/AAAAAAAAK4A/kO3d-Rv9EMYj0rNOeueX4Xr0KmnlzIE3wCLcBGAsYHQ/s1600/gy.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Desi Maska");
        icon_2.setUrl("https://1.bp.blogspot.com/-ZA6vYmiXp9s/XZHh3is5oLI/AAAAAAAAK44/5yHVtipDVtoOTqG4RHJzFZzF3j-SCki0gCLcBGAsYHQ/s1600/ri.png");
        radioIcon_2ArrayList.add(icon_2);

        // This block and the next have no blank line between them. Together they are the 36th and
        // 37th entries, indices 35 and 36.
        icon_2 = new RadioIcon_2();
        icon_2.setName("Pro Plus Radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-WCoaOpeHcpk/XZHhonL1rTI/AAAAAAAAK1w/NLcwFFrhRFwjnTbr71PvilOa4LOcKeC0gCLcBGAsYHQ/s1600/d.png");
        radioIcon_2ArrayList.add(icon_2);
        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Varsha");
        icon_2.setUrl("https://1.bp.blogspot.com/-NnjWXoh1NHs/YAm1Ohu9OfI/AAAAAAAAL6I/KyXVonuUm_cFkhpXtr5YwaIk-q-8KegWgCLcBGAsYHQ/s200/d.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Club Mirchi hindi");
        icon_2.setUrl("https://1.bp.blogspot.com/-lU6h_QRbPWA/YF7zX0fZ99I/AAAAAAAAMAs/VbiAtB72spoBJDQ1DvOdahn_IsajAhMswCLcBGAsYHQ/s188/b.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio RC Caprice");
        icon_2.setUrl("https://1.bp.blogspot.com/-CzJRSdHHFMk/XZ3Wo1P0dvI/AAAAAAAAK8E/kQhMzBXx_dQyLdr2ZBkDhcejSK2Vc-4vwCLcBGAsYHQ/s1600/dyr.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Radio Umang");
        icon_2.setUrl("https://1.bp.blogspot.com/-89vVm5nBSZA/XZHhxCL_LmI/AAAAAAAAK3k/9a_wcaMYYyAOZg_m_6HbddaxazFJqgUZgCLcBGAsYHQ/s1600/gj.png");
        radioIcon_2ArrayList.add(icon_2);

        icon_2 = new RadioIcon_2();
        icon_2.setName("Sada Bahar Music");
        icon_2.setUrl("https://1.bp.blogspot.com/-vcTZAz0gR-E/YIfOvweDNfI/AAAAAAAAMDQ/1hDrbtOhIMk4zeIUP77h8edlwrb1YBUTwCLcBGAsYHQ/s296/ad.png");
        radioIcon_2ArrayList.add(icon_2);
        // Forty-second entry, index 41. Like the 7th and 37th entries, it follows the previous add
        // with no blank line.
        icon_2 = new RadioIcon_2();
        icon_2.setName("CMR HD Radio");
        icon_2.setUrl("https://1.bp.blogspot.com/-aNNkYLe0n_M/XZHhnBRx0zI/AAAAAAAAK1c/HXJ2ZYFYL5w9qNVxHdupWEZGwLXsInOmgCLcBGAsYHQ/s1600/cg.png");
        radioIcon_2ArrayList.add(icon_2);

        // Last entry, index 42. After this add the list size is 43.
        icon_2 = new RadioIcon_2();
        icon_2.setName("RHI Hindi");
        icon_2.setUrl("https://1.bp.blogspot.com/-EeonEjiRDGU/XZHh9TY4H5I/AAAAAAAAK6I/6NNGNIG68coPIyAJrXWU7lSHDL0_K6OqwCLcBGAsYHQ/s1600/w.png");
        radioIcon_2ArrayList.add(icon_2);


        // Only the local variable refers to the list before this return, so the caller becomes its
        // sole holder.
        return radioIcon_2ArrayList;
    }
}
