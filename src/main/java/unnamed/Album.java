package unnamed;

import java.io.Serializable;

/** A MediaStore video bucket: the folder that holds an album's videos. */
public class Album implements Serializable {
    public String name;
    public String bucketId;

    public Album(String name, String bucketId) {
        this.name = name;
        this.bucketId = bucketId;
    }
}
