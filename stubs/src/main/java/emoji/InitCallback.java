// Stand-in for the AndroidX emoji2 view helpers.
package emoji;

public class InitCallback {
}
