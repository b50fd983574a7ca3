/*
 * Builds a fixed, hard-coded catalogue of radio stations, each pairing a display name with an
 * image address, and hands it back as a list. The single static method creates a fresh list and
 * fresh entries on every call, so no state is kept between calls and no setup call is needed
 * first. Callers get the stations in the exact order they are added below, 43 in all, and can use
 * a position in that order to identify a station.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mData;

import java.util.ArrayList;

/**
 * Holds no fields and is never instantiated by its own code; the only entry point is the static
 * factory below, so every caller shares the same source of data but not the same objects.
 */
public class RadioCollection_1 {



    /**
     * Returns a new ArrayList on each call, filled by creating one entry, setting its name and
     * image address, and appending it, repeated for every station. Because nothing is cached, a
     * caller that sorts, filters or removes items changes only its own copy, and calling this
     * again yields the full 43-entry list in its original order.
     */
    public static ArrayList<RadioIcon_1> getRadioIcon(){

        // Starts empty with the default capacity, so it grows on its own as the 43 entries are
        // appended; nothing here depends on its initial size.
        ArrayList<RadioIcon_1> radioModels = new ArrayList<>();


        // The first entry lands at index 0. Each later block appends one more, so a block's
        // position in this method equals its index in the returned list.
        RadioIcon_1 icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Mirchi");
        icon_1.setUrl("https://2.bp.blogspot.com/-QE7dicIfnsE/XGrwZh6fk9I/AAAAAAAAJz4/PONgImON29sxYYeuN6kg407xOqLbtO_OQCLcBGAs/s1600/m.png");
        radioModels.add(icon_1);

        // A new object must be created before each set of setters. The list stores references, so
        // reusing the previous object and calling the setters again would overwrite the entry
        // already added, leaving the list with the same station repeated.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Big FM Hindi");
        icon_1.setUrl("https://1.bp.blogspot.com/-1y5T2LWwubU/YAfAvGbV-8I/AAAAAAAAL5g/YS26qmZWmCwL-oBso2PZwddten82j_hMQCLcBGAsYHQ/s260/sr.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio city");
        icon_1.setUrl("https://4.bp.blogspot.com/-tEjvNcBTPAo/XGxEH5WdwPI/AAAAAAAAJ0Q/JKv2lArZ9t0i5xZcsL-PF5gFGgnST25-ACLcBGAs/s1600/fu.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Caravan");
        icon_1.setUrl("https://4.bp.blogspot.com/-dZhRGX29bho/XGxEJPEfLOI/AAAAAAAAJ0g/vVS6jzoTVKoNfc-msZLLluFHhNlVtA60QCLcBGAs/s1600/t.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Aaj Tak Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-K-Fpmkt2y5s/XsOEOso4voI/AAAAAAAALZI/3gwhHWmXV6A8lPggg5_RRYmiV1_She8FgCLcBGAsYHQ/s1600/f.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Teental");
        icon_1.setUrl("https://3.bp.blogspot.com/-IWIMNI2E51Y/XG0jfvhF3kI/AAAAAAAAJ2Y/vXKnyGGzhegWu-_sRT69jGxY32VuE8o-gCLcBGAs/s1600/dy.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Josh FM");
        icon_1.setUrl("https://1.bp.blogspot.com/-HNfYh0UNTd0/XGz7WfihQ6I/AAAAAAAAJ1E/Tk-Ub9EKluY8OygOrsDUldUYVhk5kDgWQCLcBGAs/s1600/dg.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Ujala Radio");
        icon_1.setUrl("https://3.bp.blogspot.com/-xRUzAnHGUrM/XGz7WSI2Y2I/AAAAAAAAJ08/7rA19D7U2R8oe5tkG5jQn4ioUvbgwqt9wCLcBGAs/s1600/df.png");
        radioModels.add(icon_1);

        // Index 8, the ninth entry; it follows the same create, set and add pattern as every other
        // block in this method.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Rangeela Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-T6KiW3pZ6n4/X46c3nmo2dI/AAAAAAAAL1Q/GF-y_WgAL_Qcq0UXormOWYGio2bjwtLJwCLcBGAsYHQ/s397/s.png");
        radioModels.add(icon_1);


        // Index 9. From here the blocks continue unchanged in form, so inserting a station
        // anywhere above shifts the index of every entry after it by one.
        icon_1 = new RadioIcon_1();
        icon_1.setName("EBC Radio");
        icon_1.setUrl("https://3.bp.blogspot.com/-1rSLyqmaLe0/XGz7XH1EVAI/AAAAAAAAJ1I/JLdx976pKzooUGkJ8-o10GAC8TdXJ24pwCLcBGAs/s1600/fuh.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Suno 1024 FM");
        icon_1.setUrl("https://1.bp.blogspot.com/-SFgPqTM2ybA/XG0RXz1xEwI/AAAAAAAAJ2A/hueK8XCVk0kb0v23RYYBI0dVOZMQN1G4wCLcBGAs/s1600/sd.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Love Guru");
        icon_1.setUrl("https://4.bp.blogspot.com/-YJY1B9LMlVY/XG0RWZygHII/AAAAAAAAJ1w/kHfgu-qRE3sbsNiuUfsAGVgHpfDHtJSFgCLcBGAs/s1600/dgi.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Sayaji FM");
        icon_1.setUrl("https://2.bp.blogspot.com/-sMFoYHXdFeQ/XG405__mLOI/AAAAAAAAJ4M/lVfaXMMGLvMVBoipM4Gf6u4PTD0Rek3hwCLcBGAs/s1600/hj.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio XL");
        icon_1.setUrl("https://1.bp.blogspot.com/-ql-ndwd7DDc/XZHh7UnTBXI/AAAAAAAAK5o/_V19Cux-cCM3cbAJu7NSFxZsiaQBWYg1QCLcBGAsYHQ/s1600/t8ju.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Desi 980 AM");
        icon_1.setUrl("https://1.bp.blogspot.com/-ce0SU6KodAA/XZHh5WjmrtI/AAAAAAAAK5Q/b9GP1zpcwpkffe0E7cakjo4JHBOgk2VCACLcBGAsYHQ/s1600/s.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Calm Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-zEm6tHr6LbM/XHGMCXwBoSI/AAAAAAAAJ6Q/uz0UUh5igiwOEUcnO3qPXzoqi7OjCE5MgCLcBGAs/s1600/c.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Sangeet FM");
        icon_1.setUrl("https://2.bp.blogspot.com/-qVipDa8YQKg/XHGMDakvJ3I/AAAAAAAAJ6c/jburaPhFS-QUBn4UuYRX1Zp4L5w08e0kgCLcBGAs/s1600/fs.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Namkin");
        icon_1.setUrl("https://1.bp.blogspot.com/-anb9gFCUtWg/XHaFvU6rHrI/AAAAAAAAJ_4/d_reMSVEB_kRtpFWwTQELAxCAJPCjODQgCLcBGAs/s1600/ghk.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Rasonic");
        icon_1.setUrl("https://4.bp.blogspot.com/-JGDSU9pPA44/XHGMCVy3MKI/AAAAAAAAJ6U/4lWWZPuDT9MVRTXWYfIeZV87phCJXAx_QCLcBGAs/s1600/dh.png");
        radioModels.add(icon_1);

        // Index 19. Any code that stores or compares positions instead of names would point at a
        // different station if entries before this one were added, removed or reordered.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Sports Flashes");
        icon_1.setUrl("https://1.bp.blogspot.com/-7kOn82FeNJw/YF7zX4hhaMI/AAAAAAAAMAw/xFV00_Q753MsyeYpr12QJNQ2vhtZ6JT-wCLcBGAsYHQ/s548/a.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Artist Aloud");
        icon_1.setUrl("https://1.bp.blogspot.com/-BPr5wnQdCr8/XHGMEUkMuNI/AAAAAAAAJ6o/Ly-rq0SD_sIVoYi6KYSe7wufJmlwyK7WgCLcBGAs/s1600/hp.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Unity 101");
        icon_1.setUrl("https://2.bp.blogspot.com/-CItFieOIdiI/XHLgJKj8tiI/AAAAAAAAJ7c/KLXuQ5T7YOYgKJMQJbf5896PJ7TAzfNTwCLcBGAs/s1600/GJ.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio city Ghazal");
        icon_1.setUrl("https://1.bp.blogspot.com/-__e2cZ83-i0/XHLgKkPBOnI/AAAAAAAAJ7w/zzwekLmqNGYHFQzpNAKLLBWN0iIurfbrwCLcBGAs/s1600/c300.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio SBS FM");
        icon_1.setUrl("https://1.bp.blogspot.com/-onW9im8T1q8/XHLgJPuzSpI/AAAAAAAAJ7g/1gr6lAX7S6oYet8u1e6wk8ZZtA-R_JIsACLcBGAs/s1600/KP.png");
        radioModels.add(icon_1);

        // Index 24. Each setter call runs once per block, so an entry gets exactly the name and
        // address written in its own three lines.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Awaz FM");
        icon_1.setUrl("https://2.bp.blogspot.com/-AvrOXByiwLU/XHLgLXoUgNI/AAAAAAAAJ74/zar16LfMCTcGDXG3cVoiePmUbDADnAvXwCLcBGAs/s1600/fop.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Oye India FM");
        icon_1.setUrl("https://1.bp.blogspot.com/-dnHaBLWildE/XHadiDbF66I/AAAAAAAAKAI/MQWfV-cDgzU8FBdf2NRQvL0yZbEyIl2UACLcBGAs/s1600/MH.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Chann Pardes");
        icon_1.setUrl("https://3.bp.blogspot.com/-F7RPzvZpC_I/XHLgKW82l0I/AAAAAAAAJ7s/SBGA53TaDokOwtJdqSihsBsDSHXLdqAxwCLcBGAs/s1600/VH.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Cina Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-Z14ghWr9bcA/XZHh0ZFLGcI/AAAAAAAAK4I/Zr0szTcR51MkmVVLfuzgi2ISM4jzU4ULQCLcBGAsYHQ/s1600/h.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Vrishti");
        icon_1.setUrl("https://4.bp.blogspot.com/-fNF6Iwa11-8/XHQUadTm80I/AAAAAAAAJ8s/VKZEbinpApY8RzlV5hnUA3GZkywV9-LRwCLcBGAs/s1600/ff.png");
        radioModels.add(icon_1);

        // Index 29. Names are written exactly as they appear to the user, including their mixed
        // capitalisation, because nothing in this method normalises them.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Meethi Mirchi FM");
        icon_1.setUrl("https://1.bp.blogspot.com/-wuqBCjDLrMk/Xvd4Bgnm5RI/AAAAAAAALrk/teUSFD2Cz6E_i6hTQJbm56y0sSImuYrzgCLcBGAsYHQ/s1600/e.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Aasman Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-PkTlNAY_Z_4/XHQUakr6jJI/AAAAAAAAJ8w/7VUD4xdTYUc8iBqut7QzRwux7eFO_0VSQCLcBGAs/s1600/l.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("ANBU FM Hindi");
        icon_1.setUrl("https://1.bp.blogspot.com/-EQHgcaFnriU/YL0HryQOkxI/AAAAAAAAMGA/KqEcYnNkO0QZr80rmT2l5E0j-4QICZl1QCLcBGAsYHQ/s610/sr.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Hum safar");
        icon_1.setUrl("https://3.bp.blogspot.com/-yyrXnu6JC0Q/XHQUZfqKZXI/AAAAAAAAJ8g/eoVX8dPqyYUBh02m_WOaJUogQTL3EhmoQCLcBGAs/s1600/ddd.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Bolly FM");
        icon_1.setUrl("https://1.bp.blogspot.com/-p7Vzi33nsI0/YIfOv-JCjYI/AAAAAAAAMDM/10tLjLBEOko09R8srdnFsz8Ju1yaEhB7wCLcBGAsYHQ/s150/aa.png");
        radioModels.add(icon_1);

        // Index 34. A name may begin with a digit; it is stored as an ordinary string like the
        // others, with no parsing.
        icon_1 = new RadioIcon_1();
        icon_1.setName("5 Rivers Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-o9cDPgneuK4/XupLBvlQSQI/AAAAAAAALqA/PGCQ5HSIeRU1nZ3pJITXortLqgavpTgAwCLcBGAsYHQ/s1600/s.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Junction");
        icon_1.setUrl("https://1.bp.blogspot.com/-A61hOCDxmXY/X46dqkB3hYI/AAAAAAAAL1c/Vdtb65u18dI3QjUHJF1cs8vkvBec6rGsgCLcBGAsYHQ/s500/d.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Sound Asia");
        icon_1.setUrl("https://2.bp.blogspot.com/-SOOXFgCB9PU/XHV34kRpoBI/AAAAAAAAJ98/BSK5znCTHH0G77pBQB9tHvbJXUjmh44dwCLcBGAs/s1600/mm.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Suvidha Radio");
        icon_1.setUrl("https://1.bp.blogspot.com/-dcgj2LI6NDM/XHV34-LTLvI/AAAAAAAAJ-A/jmmcOfmqFYQxz0dF3mUD-LZWIuwsSBC9wCLcBGAs/s1600/q.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio olive");
        icon_1.setUrl("https://2.bp.blogspot.com/-7D7rs4N38js/XGxEICZ45YI/AAAAAAAAJ0Y/1_OSU1MSUQwC92_VmYUMilJL7g4gKPYHgCLcBGAs/s1600/h.png");
        radioModels.add(icon_1);

        // Index 39, the fortieth entry; four more follow before the list is returned.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Indi Fun FM");
        icon_1.setUrl("https://2.bp.blogspot.com/-ONl3-5sU27E/XHadiBQSyrI/AAAAAAAAKAM/aeEYa1xQ2e0JsEKrd5cEaQU5Sh7sksZBACLcBGAs/s1600/ds.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Bombay beats");
        icon_1.setUrl("https://3.bp.blogspot.com/-pp1Lf3zFa74/XHV34JMxhxI/AAAAAAAAJ94/4vbSwVOFC4stkzKHgza-We1M3e9yFzSHACLcBGAs/s1600/llpg.png");
        radioModels.add(icon_1);

        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Yarana");
        icon_1.setUrl("https://1.bp.blogspot.com/-bzQFZv7pODo/YIfOv-YlkFI/AAAAAAAAMDI/_zv3tE-xPqM0VI3cRvRmwFHx6qEcojqzgCLcBGAsYHQ/s198/adr.png");
        radioModels.add(icon_1);

        // Index 42, the final entry, which makes the returned list's size 43. A new station added
        // after this block would take index 43.
        icon_1 = new RadioIcon_1();
        icon_1.setName("Radio Mirchi Fiji");
        icon_1.setUrl("https://2.bp.blogspot.com/-p_SHQiX0oqs/XIFKe5pqbNI/AAAAAAAAKBE/ET2O1_4eM0kuIUCK5Rghu90kl8qk6lfwQCLcBGAs/s1600/dj.png");
        radioModels.add(icon_1);

        // Returns the list itself rather than a read-only view, so a caller may modify it; that is
        // harmless here only because each call builds its own list and its own entries.
        return radioModels;
    }

}
