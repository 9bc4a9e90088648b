// Stand-in for QuickReturn's QuickReturnViewType (library not served by any registry; written from the project's callers).
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    HEADER
}
