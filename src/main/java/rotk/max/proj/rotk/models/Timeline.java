/*
 * Holds a timeline entry's id, two year values and event text.
 */
package rotk.max.proj.rotk.models;

public class Timeline {

    int id;
    int yBE;
    int yAD;
    String event;

    public void setTimeline() {

    }

}
