/*
 * Holds a string id paired with a display name, where toArray and the array constructor share the
 * same id-then-name order so one rebuilds the other.
 */
package es.valrarex.posplus.model;

public class Option {
    private String id;
    private String name;

    public Option(){
        this.id = "-1";
        this.name = "";
    }

    public Option(String id, String name){
        this.id = id;
        this.name = name;
    }

    /**
     * Needs at least two elements; any beyond index 1 are ignored.
     */
    public Option(String[] vector){
        this.id = vector[0];
        this.name = vector[1];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Throws NumberFormatException for a non-numeric id; the default "-1" gives -1.
     */
    public long getIdValue(){
        return Long.parseLong(this.id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] toArray(){
        return new String[]{
                this.id,
                this.name
        };
    }

    @Override
    public String toString(){
        return this.name;
    }
}
