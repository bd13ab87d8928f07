/*
 * Result of an API request, with the request passed back for matching.
 */
package unnamed;

public interface ResultCallback<T> {
    public void onSuc(T request, ApiResult data);
    
    public void onErr(T request, String errorText);
}
