package unnamed;

/**
 * An activity followed by an {@link ActivityDelegate}: it names the local broadcasts it listens to
 * while it lives.
 */
public interface DelegateHost {

    BroadcastConfig onCreateBroadcastConfig();
}
