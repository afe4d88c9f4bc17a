package es.valrarex.posplus.vista;

import b.f.a.b_2;

public class GenFileProvider extends b_2 {
}
