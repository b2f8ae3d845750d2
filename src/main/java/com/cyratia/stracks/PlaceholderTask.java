/*
 * Subclass of AscentCalculator that adds nothing and builds through the superclass's no-argument
 * constructor.
 */
package com.cyratia.stracks;

import calc.AscentCalculator;

final class PlaceholderTask extends AscentCalculator {
    PlaceholderTask() {
        super();
    }
}
