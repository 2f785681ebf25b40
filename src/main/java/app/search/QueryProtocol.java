package app.search;

/**
 * Protocol version sent to the server as the "ver" query parameter.
 */
public enum QueryProtocol {
    /**
     * toQueryString sends the constant's name, for example V1, as "ver".
     */
    V1,
    V2,
    V3,
    V4,
    V5,
    V6;
}
