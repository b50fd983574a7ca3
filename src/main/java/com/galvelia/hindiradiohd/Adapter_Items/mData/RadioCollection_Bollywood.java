/*
 * Builds a fixed catalogue of 48 RadioIcon_Bollywood entries. Each entry carries a display name
 * and an https URL string that ends in a PNG file name. The single static method creates a new
 * ArrayList on every call, fills it in a hard-coded order and returns it, so callers share no
 * state through this class. Each entry is made the same way: construct a new object, call setName,
 * call setUrl, then append the object to the list. The position of a block in the method is the
 * index of its entry in the returned list.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mData;

import java.util.ArrayList;

/**
 * Declares no fields and no instance methods, so all of its behaviour lies in the static method
 * below.
 */
public class RadioCollection_Bollywood {
    /**
     * The result is never null and never empty: it always holds exactly 48 elements, in the order
     * of the add calls below. Each call builds every entry again instead of reusing a cached list.
     */
    public static ArrayList<RadioIcon_Bollywood> getRadioIcon_Bollywood() {

        // Created with the default capacity, so the list grows as the 48 add calls run. ArrayList
        // is also the return type, which gives callers direct access by index.
        ArrayList<RadioIcon_Bollywood> radioIcon_Bollywood_ArrayList = new ArrayList<>();
        // One local reference is reused for every entry, so each block must assign it a freshly
        // constructed object before calling the setters. The list stores the reference itself, so
        // skipping the new would put one object at two indexes, and any later setter call would
        // affect both.
        RadioIcon_Bollywood icon_Bollywood;

        // First entry, at index 0 of the returned list. Inserting a block anywhere above another
        // shifts the index of every later entry by one.
        icon_Bollywood = new RadioIcon_Bollywood();
        // The name is passed exactly as written, including its capitalisation and spacing. Nothing
        // in this method trims or normalises it, so later entries such as "bollywood dil se" keep
        // their lowercase spelling.
        icon_Bollywood.setName("New Hits Of Bollywood");
        // URLs are hard-coded absolute https strings. Nothing here checks that they are well
        // formed or reachable, so a typo only shows up where the URL is later used.
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-SqwC01xGxK4/XpSrAmeD61I/AAAAAAAALR4/tZ9goOLbgj8xlsDO3wMoiZtRBSH_tbBGwCLcBGAsYHQ/s1600/dd.png");
        // Every block sets both fields first and appends last. Because the list holds the
        // reference, a setter called after add would still reach the stored object, but the code
        // keeps the same order throughout.
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        // Second entry, at index 1. Every block from here to the end repeats the construct,
        // setName, setUrl, add sequence, and only the two literals change.
        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Desi World");
        icon_Bollywood.setUrl("https://3.bp.blogspot.com/-KW9Me-7zAQk/XHQUb1vDFyI/AAAAAAAAJ9A/CsPY4FQ0NWwyL8w6-zmYYlsDmsP8_b3NQCLcBGAs/s1600/ss.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Lata Mangeshkar");
        icon_Bollywood.setUrl("https://4.bp.blogspot.com/-UO7F1Yold9Y/XG039HEFOJI/AAAAAAAAJ28/8-Uv-yPVLhogAuQ7vaSKwAXVfSx0je0-gCLcBGAs/s1600/latamangeshkar.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Hits Bollywood");
        icon_Bollywood.setUrl("https://4.bp.blogspot.com/-L0JzohUGw7c/XHLgKGMQzsI/AAAAAAAAJ7o/cmqCZOD3oZg1ckOsWD9UOP1jYg5Y2JwTgCLcBGAs/s1600/O.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Bollywood Punjabi Radio");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-NirmqqnQWtQ/Xj2qsgX9W-I/AAAAAAAALJg/1-XouR8Qt2keDHnvZdIBcoJ0W-SkEVrMwCLcBGAsYHQ/s1600/ft.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Desi bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-Lh3YeItL_P8/XG404z7OP8I/AAAAAAAAJ4E/9N0oMEVabhsSnELOxy6whrtXwVbu0F5zgCLcBGAs/s1600/fl.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("FNF FM");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-QeOpTI-qtOM/XZHhvP1CqNI/AAAAAAAAK3M/PBPDiooo6jk8NxUwcUJTnyiAEt6YDshZwCLcBGAsYHQ/s1600/fy.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Non Stop Hindi");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-JA__Ihce8Cg/XZHhyBy9vwI/AAAAAAAAK3s/JRIZgjr54xI-SubpQtaSS72dHjWZ_0VMgCLcBGAsYHQ/s1600/gu9.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Diverse FM");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-xUZLqKnHuCg/YAm1OOiqHQI/AAAAAAAAL58/a_sw-DrGK2wUFIKU4tlUyHZKoqY7GdPVQCLcBGAsYHQ/s307/b.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Gaane Purane");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-sqcG8mxZ3w8/YAfAvaPSMhI/AAAAAAAAL5k/8uHaSN0PvtEK5ZyNzF677lm6BBokEeQ3QCLcBGAsYHQ/s480/sr5.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        // The decimal point is just part of the display text; no number is parsed from this name.
        icon_Bollywood.setName("Bolly 92.3 FM");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-mvyZJ-t1UrQ/XZHh2UoukSI/AAAAAAAAK4o/T4WteCOnC8MWQT4uo7UoZRrop_Bp5_MuACLcBGAsYHQ/s1600/ml.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Hot Now Bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-KxFQicWUQgc/XZHhtW6E18I/AAAAAAAAK20/pAEuD0R7WOQn3VWWfOMBvzEXiMZcUnw3QCLcBGAsYHQ/s1600/fgt.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("bollywood dil se");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-9GNIQk5Zzss/XZHhvzmNCmI/AAAAAAAAK3Y/IbxjxNTYIhAnoeQE4OuYM-Cyt570aGgVwCLcBGAsYHQ/s1600/fyy.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Evergreen Bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-preBwEdCwJE/XZHh-N9bgvI/AAAAAAAAK6U/kH_DKZ8BPZwtgM01o1bWwZXFRFI9d3ULgCLcBGAsYHQ/s1600/xs.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        // The apostrophe needs no escaping inside a Java double-quoted string literal.
        icon_Bollywood.setName("90's once again");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-sb4IfCd1HRM/XZHh08QCfxI/AAAAAAAAK4Q/gbiZYyTcW-UbYTIZO82iQEyujDXiOKoPACLcBGAsYHQ/s1600/hi.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Dance Masti");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-pFZlF809J2Q/XZHh-gOkDrI/AAAAAAAAK6Y/sDcXZbgYHG4Qvp0QWFFiOZzK9uzif08-ACLcBGAsYHQ/s1600/y.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Best of Indie Pop");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-FCzSsR1Wisk/XZHhxF4VvcI/AAAAAAAAK3g/r_LEQSzxwag0t05nTg3ov5Ucomgz9jwjgCLcBGAsYHQ/s1600/gh.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Bollywood Instrumentals");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-9xiH2p9x2A4/XZHh2L5EINI/AAAAAAAAK4k/aR_Nb02ghLY8uibK4Q0H8Jb5YHJUkyARQCLcBGAsYHQ/s1600/m.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Madhur Sangeet");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-kSJy9k2_96I/Xvd4C-tQNCI/AAAAAAAALro/yOXZ0OKF9rAIoIffkCZG1pWu-zWs8pgSwCLcBGAsYHQ/s1600/st.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        // This name, at index 19, differs from the names at index 0 and index 3 only in wording
        // and case. The list never compares names, so even two identical names would be kept as
        // separate elements.
        icon_Bollywood.setName("Hits of bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-3qyvJ8D_YRM/XpSrAhvkbRI/AAAAAAAALR8/AznNfBRMPP0kKc-ogwJ8gQ9Wz9_QLMj9gCLcBGAsYHQ/s1600/dtt.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Madhur Awaz");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-R2mAenXT-CU/XZHhtmxx-qI/AAAAAAAAK24/5K88YWDrmoomB-_8lFunN4hLUR0_ngxmgCLcBGAsYHQ/s1600/fh.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Bolly bop Hindi FM");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-B8ZMHbjvlpA/YAm1O-BWCtI/AAAAAAAAL6Q/RVF0AFPkmUAT2-xszcUSc2CXQuBfPdE2wCLcBGAsYHQ/s270/f.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Sangeet Mala");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-yZjcBotpa4I/XZHh1N_mn2I/AAAAAAAAK4U/dwFKA1t-sGM47B8zabC0A2bRQa0JzJqYQCLcBGAsYHQ/s1600/hu.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Bollywood FM");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-jdqr9NpIKL8/XZHh8w1cI6I/AAAAAAAAK6A/fSx9F9Gryrk5wazCtPN3fRrwpW7z0ubHACLcBGAsYHQ/s1600/uu.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("2b Radio Love");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-PaUMjUGsLnE/XZHh1S9zbAI/AAAAAAAAK4Y/vuqDlqFf92Q2mvnB_LdDTZCm4--87tgnQCLcBGAsYHQ/s1600/j.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("2B Radio Retro");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-TNucNBn07f0/XZHhnqNDMHI/AAAAAAAAK1k/Xo9FAZ8tXJwbgNg05Fo0DzniqgVDjMxjQCLcBGAsYHQ/s1600/cgg.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        // Entries are not sorted by name: the list order is exactly the source order, so any
        // sorting or filtering has to happen after this method returns.
        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Mirchi Top 20 Bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-0LfKKGmgdvM/Xvd4BvPfmtI/AAAAAAAALrg/yPqx9F_85WQarQt_HLxb7z5Zukn89RJqgCLcBGAsYHQ/s1600/r.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Arijit Singh");
        icon_Bollywood.setUrl("https://2.bp.blogspot.com/-J7OS0hl2ZIk/XG037RymwSI/AAAAAAAAJ2s/UCt7B4o6fgwilvRNUtXL26MXmT_aHODfACLcBGAs/s1600/arijitsingh.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Bollywood Bio");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-6vsQNycdBto/XZHhqKLkcnI/AAAAAAAAK2E/Kfw4goaVMIMynEmFoEyNSPzB1ukzlEGyACLcBGAsYHQ/s1600/dsz.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Radio Dil Se");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-xyUpd9uEnxY/YAsb215IPKI/AAAAAAAAL64/jj6FHYo9uesV-fwvuzeukJDX9HGm0_N6ACLcBGAsYHQ/s344/h.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Bolly Beatz");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-zB39eRaqWO8/XZHhoNHlhOI/AAAAAAAAK1s/FyMPD94-2PksLTCZs5ruDSX9IjsK-jJlACLcBGAsYHQ/s1600/ch.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Himal Radio");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-TfrE7491WYk/XZHhuZyMxVI/AAAAAAAAK3E/06_a9ARV6as-0YmRAvr_PqnaDUwMdtDGwCLcBGAsYHQ/s1600/ftu.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("India Beat");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-75oLKB-ouCI/XZHhtH8ccRI/AAAAAAAAK2w/mM_gOBmGHA4h1MtQwrF5RqkRTjy1PbhOQCLcBGAsYHQ/s1600/fgd.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Radio Pehchaan");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-8xaqTo_AZk8/XZHh1rCVAyI/AAAAAAAAK4c/8iArgLu7nVsu85CP6Kjh_v4Qh6RAq2hXgCLcBGAsYHQ/s1600/l.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        // No grouping or category is set on any entry. Every object gets only a name and a URL
        // before it joins the same single list.
        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Vahon fm");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-guaYY9ooHAU/XZHhsZJiZfI/AAAAAAAAK2k/Zn4tsqBW1ZAi8aFxds2T841BATljwJMxACLcBGAsYHQ/s1600/fd.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Sitara FM");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-RvIM-UUJNT0/XZHhsw3BBrI/AAAAAAAAK2s/g5mVyoZGJaslSyGgPRgWI3pNOeVF7QdAQCLcBGAsYHQ/s1600/ffg.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        // The ampersand is an ordinary character in a Java string literal and is stored as
        // written, with no escaping.
        icon_Bollywood.setName("B & W classics");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-VNffoWiutkM/XZHhvdmiSgI/AAAAAAAAK3Q/UEqJesIMUOIfEZlenuTrVPxDeGjOcACxQCLcBGAsYHQ/s1600/fyg.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("60s forever");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-h-8maVXuAOg/XZHh2P3TEsI/AAAAAAAAK4g/ok_Djky5WYoF-8ULimsauVuesJrQOBlzgCLcBGAsYHQ/s1600/lj.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Radio Taj");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-CJ17UUOlxss/XZHhr-QY27I/AAAAAAAAK2c/pTPgYhgbSCAIWl5JhdfXZ-uIR3_UEfaBQCLcBGAsYHQ/s1600/ee.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Retro Bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-I0jJhj_PGgw/XZHhzFR-8eI/AAAAAAAAK34/bMLdxR1i7RUfOSRtT4khMofVMk9VcggCACLcBGAsYHQ/s1600/guy.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Filmy Mirchi Bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-n94VWZVcHhI/XveJGooGlYI/AAAAAAAALr8/MbTU3Zw2quQJdRRMba4FFNT21gusmrWgACLcBGAsYHQ/s1600/se.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Megazone Bollywood");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-xXkbYw1R9Qs/XZHhvmz4pGI/AAAAAAAAK3U/FJWkDBlD8akUfxWLi8Zco2CtHlscMn-6wCLcBGAsYHQ/s1600/fyi.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("SBS pop desi");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-gUtB6R-IIF0/XZHh68cPHvI/AAAAAAAAK5g/0k_PmXMZOVsSh6XLAU1OO_iGmMcvavt_wCLcBGAsYHQ/s1600/t7.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Exclusive Radio");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-Xru8gpJc2CE/YAm1OFTB8-I/AAAAAAAAL6E/90Zavx3-y9sa8l9yW0QvtMpH8-aanyKLgCLcBGAsYHQ/s400/a.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Udit Narayan Hindi");
        // This URL literal contains a percent-escape in its path, and it is passed to setUrl
        // unchanged. When editing, keep the escape exactly as written.
        icon_Bollywood.setUrl("https://4.bp.blogspot.com/-R1a1OxBKAIM/XG03-CR-Z2I/AAAAAAAAJ3I/QlRawoqIl50oXjlUGuGAjw8s1u24_MQrwCLcBGAs/s1600/udit%2Bnarayan.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Radiocity ISHQ");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-UZ1lYf1Grls/XZHh8RVP_yI/AAAAAAAAK54/N-gcbjs0VfsOIC2tU6MJsW2OuuJn6xavQCLcBGAsYHQ/s1600/ty.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Desi Networks");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-pt2yfyZVLfM/YAsb22X-1BI/AAAAAAAAL6w/9EDTdxqGFWo3yM_Wci9mJzQhl3cG19QOACLcBGAsYHQ/s200/i.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        // Last entry, at index 47, making 48 entries in all. A block appended after this one
        // becomes index 48 without shifting any existing index.
        icon_Bollywood = new RadioIcon_Bollywood();
        icon_Bollywood.setName("Dil se desi radio");
        icon_Bollywood.setUrl("https://1.bp.blogspot.com/-yshiWhm19GE/YAsb2x1UQ-I/AAAAAAAAL60/8Miht4EIoaYs7S2UlC347wQwrieuxFE-gCLcBGAsYHQ/s189/g.png");
        radioIcon_Bollywood_ArrayList.add(icon_Bollywood);

        // Hands the caller its own list. A new list and new entry objects are made on each call,
        // so changes a caller makes to this result do not affect what the next call returns.
        return radioIcon_Bollywood_ArrayList;
    }
}
