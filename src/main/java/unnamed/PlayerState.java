package unnamed;

/** Where the player resumes and whether it starts by itself. */
public class PlayerState {
    public static int position;
    public static boolean autoPlay;
}
