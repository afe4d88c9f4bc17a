package es.valrarex.posplus.printer;

class EmptyPrinterStub {
}
