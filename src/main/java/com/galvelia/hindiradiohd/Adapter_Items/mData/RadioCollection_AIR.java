/*
 * Builds a separate hard-coded catalogue of 11 RadioIcon_AIR entries, each a name and an image
 * address, using the same steps: a new list per call, then a new object per entry filled by
 * setName and setUrl and appended in source order, so each index follows file order. It shares
 * neither its type nor its list with the RadioIcon_2 catalogue.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mData;

import java.util.ArrayList;

public class RadioCollection_AIR {
    /**
     * Always returns a new, non-null list of 11 entries at indices 0 to 10. Changes a caller makes
     * to it do not carry over to later calls.
     */
    public static ArrayList<RadioIcon_AIR> getRadioIcon_AIR (){
        ArrayList<RadioIcon_AIR> radioIcon_AIR_ArrayList = new ArrayList<>();
        RadioIcon_AIR icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("AIR Indore");
        icon_AIR.setUrl("https://2.bp.blogspot.com/-9r6_rj9nQJs/XG0RWdRNilI/AAAAAAAAJ1s/v3nNeWujbismwjFpC92uvoO3lskFSrVSgCLcBGAs/s1600/ft.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        // Each entry needs its own instance. Reusing the previous object would make every index
        // refer to one object holding the last name and address.
        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("FM Rainbow");
        icon_AIR.setUrl("https://3.bp.blogspot.com/-LWa-Nl0dhu8/XG1TwmwQ4GI/AAAAAAAAJ3s/05DYcDAPH5QEggairL3hwchGZjFgZ5cpACLcBGAs/s1600/jj.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("Vividh Bharati");
        icon_AIR.setUrl("https://3.bp.blogspot.com/-26KO6U1BQD8/XHV32Hxs-wI/AAAAAAAAJ9k/dSDZiereo-8SeDXUJLfB_jsN1XqpbVlkACLcBGAs/s1600/dfj.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("FM Gold Delhi");
        icon_AIR.setUrl("https://4.bp.blogspot.com/-IlNS5j2Me4w/XHV34AU2ZnI/AAAAAAAAJ90/JcieMRL2SMoYdYZPlLsszqeulykk-paWACLcBGAs/s1600/jjh.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("AIR Cricket");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-JVHVwXTUx2M/XZHh3M2fqmI/AAAAAAAAK4w/Pn3EcScFlcQOzzWPHx_VMgAj50-PgDj1ACLcBGAsYHQ/s1600/r.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("AIR Bhopal");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-0K8SttlphV8/XZHh4ILLtnI/AAAAAAAAK48/6lfbDHyErQ8EfC-8_12BjSmp48FjpG2OQCLcBGAsYHQ/s1600/rt.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        // Names are not compared with one another. This seventh entry's name is a suffix of the
        // sixth entry's, and both stay as distinct entries at indices 6 and 5.
        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("Bhopal");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-ypBiK1onjxk/XZHh5437WBI/AAAAAAAAK5U/wORLpQGTQ_UW2R4ClIaqV8OAV_ydOST0gCLcBGAsYHQ/s1600/sg.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("AIR News");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-ArofULyk_cE/Xj2qsewy_yI/AAAAAAAALJc/v0v28vH5LWc4TA7vvSCu0PW2EW6EHRiDgCLcBGAsYHQ/s1600/gh.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("AIR Jaipur");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-HZXZIPuEFSY/Xj7ugroxPuI/AAAAAAAALKI/dvd-HRI1wwAdnNSNyS4bE_JfqPenBNCYACLcBGAsYHQ/s1600/ghy.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("AIR Shimla");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-xWW8XEnYQ6o/Xj2qsXpyFlI/AAAAAAAALJY/zlI6d3Us2gw0zg7rRa3_GMw3SS33E-ykwCLcBGAsYHQ/s1600/gh9.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        // Last entry, index 10. After this add the list size is 11.
        icon_AIR = new RadioIcon_AIR();
        icon_AIR.setName("Raagam");
        icon_AIR.setUrl("https://1.bp.blogspot.com/-T272cnMnN6A/Xuxucx3_UHI/AAAAAAAALqQ/nTHuY6DjEjYLT9HjKIJoCGy6aS8HPtumQCLcBGAsYHQ/s1600/q.png");
        radioIcon_AIR_ArrayList.add(icon_AIR);

        return radioIcon_AIR_ArrayList;
    }
}
