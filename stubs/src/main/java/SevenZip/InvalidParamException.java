// Stand-in for the LZMA SDK's SevenZip.InvalidParamException: an unknown or out-of-range coder property.
package SevenZip;

import java.io.IOException;

public class InvalidParamException extends IOException {
    public InvalidParamException(String message) {
        super(message);
    }
}
