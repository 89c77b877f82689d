package cn.pelmelix.model;

/** One entry of the chat's operation panel: its icon (a drawable id, also its id) and its name. */
public class TMOperation {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
