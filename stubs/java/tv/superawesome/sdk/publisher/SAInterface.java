// Stand-in for the SuperAwesome SDK's SAInterface (not served): receives ad events for a placement.
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}
